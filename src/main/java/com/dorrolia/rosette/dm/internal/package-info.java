/**
 * The annotation applies to the package as a whole, not to a single class.
 */
@RosetteSystemBundlePackage
package com.dorrolia.rosette.dm.internal;

import com.dorrolia.rosette.RosetteSystemBundlePackage;

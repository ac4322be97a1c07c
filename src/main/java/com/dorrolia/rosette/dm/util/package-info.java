/**
 * Applies the RosetteSystemBundlePackage annotation to the whole util package.
 */
@RosetteSystemBundlePackage
package com.dorrolia.rosette.dm.util;

import com.dorrolia.rosette.RosetteSystemBundlePackage;

/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.dorrolia.shaded.dm.com.google.common.base;

import javax.annotation.ParametersAreNonnullByDefault;

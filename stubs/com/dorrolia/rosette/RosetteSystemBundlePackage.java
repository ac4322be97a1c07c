/*
 * Stand-in for the platform's package marker annotation (outside code, written from its callers).
 */
package com.dorrolia.rosette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package as part of the system bundle.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PACKAGE)
public @interface RosetteSystemBundlePackage {
}

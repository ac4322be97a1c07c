/*
 * Stand-in for the base-linguistics engine's option names (outside code, written from its
 * callers).
 */
package com.dorrolia.rosette.bl;

/**
 * Options of a base-linguistics annotator.
 */
public enum BaseLinguisticsOption {
    analyze,
    disambiguate,
    fragmentBoundaryDetection,
    language,
    licenseString,
    nfkcNormalize,
    rootDirectory
}

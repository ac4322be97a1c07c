package com.dorrolia.rosette.rex.impl;

/**
 * An abstract interface for building a regular expression in the relevant engine.
 *
 */
interface RegularExpressionBuilder {
    /**
     * Each call should give an independent matcher so separate rule instances keep separate state.
     */
    RegularExpression build();
}

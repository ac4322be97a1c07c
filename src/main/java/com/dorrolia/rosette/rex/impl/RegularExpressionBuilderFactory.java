package com.dorrolia.rosette.rex.impl;

/**
 * Creates a builder for one regular expression; the meaning of the boolean is set by each
 * implementation.
 */
interface RegularExpressionBuilderFactory {
    RegularExpressionBuilder newBuilder(String regex, boolean flag);
}

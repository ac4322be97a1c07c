package com.dorrolia.rosette.rex.impl;

/**
 * Creates a builder for one regular expression.
 */
interface RegularExpressionBuilderFactory {
    RegularExpressionBuilder newBuilder(String regex, boolean allowPartialMatches);
}

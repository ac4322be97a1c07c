package com.dorrolia.rosette.rex.impl;

/**
 * Factory for builders that translate TCL expressions into JRE syntax.
 */
class TclViaJreRegularExpressionBuilderFactory implements RegularExpressionBuilderFactory {
    /**
     * Create new builder from the provided pattern source.
     * @param pattern pattern
     * @param allowPartialMatches if true, matches may start or end inside a token
     * @return builder
     */
    @Override
    public RegularExpressionBuilder newBuilder(String pattern, boolean allowPartialMatches) {
        // Every call translates and compiles the pattern again. Nothing is cached between calls.
        return new TclViaJreRegularExpressionBuilder(pattern, allowPartialMatches);
    }
}

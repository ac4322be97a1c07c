package com.dorrolia.rosette.rex.impl;

/**
 * Factory for builders that translate TCL expressions into JRE syntax.
 */
class TclViaJreRegularExpressionBuilderFactory implements RegularExpressionBuilderFactory {
    /**
     * Create new builder from the provided pattern source.
     * @param pattern pattern
     * @param details see builder
     * @return builder
     */
    @Override
    public RegularExpressionBuilder newBuilder(String pattern, boolean details) {
        // Every call translates and compiles the pattern again. Nothing is cached between calls.
        return new
            com.dorrolia.rosette.rex.impl.TclViaJreRegularExpressionBuilder(pattern, details);
    }
}

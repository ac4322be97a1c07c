/*
 * Compiles a Java regex once and builds RegularExpression objects over it, each with a fresh
 * Matcher adapted through MatchToReMatcherShim; Factory is what RegexEngine.JRE returns.
 */
package com.dorrolia.rosette.rex.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class JreRegularExpressionBuilder implements RegularExpressionBuilder {
    private static final CharSequence EMPTY_CHARSEQUENCE = "";
    private final boolean allowPartialMatches;
    private final Pattern pattern;

    public static class Factory implements RegularExpressionBuilderFactory {
        @Override
        public RegularExpressionBuilder newBuilder(String pattern, boolean allowPartialMatches) {
            return new JreRegularExpressionBuilder(pattern, allowPartialMatches);
        }
    }

    JreRegularExpressionBuilder(String expression, boolean allowPartialMatches) {
        this.allowPartialMatches = allowPartialMatches;
        // Invalid syntax throws PatternSyntaxException from the constructor, not from build().
        this.pattern = Pattern.compile(expression);
    }

    @Override
    public RegularExpression build() {
        Matcher matcher = this.pattern.matcher(EMPTY_CHARSEQUENCE);
        MatchToReMatcherShim shim = new MatchToReMatcherShim(matcher);
        return new TclOrJreRegularExpression(shim, this.allowPartialMatches, true);
    }
}

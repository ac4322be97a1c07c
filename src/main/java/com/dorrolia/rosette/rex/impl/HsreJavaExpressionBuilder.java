/*
 * Compiles an expression once with the hsre engine in ADVANCED mode and produces RegularExpression
 * objects from it; Factory is what RegexEngine.TCL returns. A compile error surfaces as an
 * unchecked RosetteRuntimeException when the builder is constructed.
 */
package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.tclre.HsrePattern;
import com.dorrolia.tclre.PatternFlags;
import com.dorrolia.tclre.RePattern;
import com.dorrolia.tclre.RegexException;

class HsreJavaExpressionBuilder implements RegularExpressionBuilder {
    private static final CharSequence EMPTY_CHARSEQUENCE = "";
    private final boolean allowPartialMatches;
    private final RePattern pattern;

    public static class Factory implements RegularExpressionBuilderFactory {
        @Override
        public RegularExpressionBuilder newBuilder(String pattern, boolean allowPartialMatches) {
            return new HsreJavaExpressionBuilder(pattern, allowPartialMatches);
        }
    }

    HsreJavaExpressionBuilder(String expression, boolean allowPartialMatches) {
        this.allowPartialMatches = allowPartialMatches;
        try {
            this.pattern = HsrePattern.compile(expression, PatternFlags.ADVANCED);
        } catch (RegexException e) {
            throw new RosetteRuntimeException(e);
        }
    }

    @Override
    public RegularExpression build() {
        // Each build gets its own matcher over an empty sequence, so the instances share the
        // compiled pattern but not match state.
        return new TclOrJreRegularExpression(pattern.matcher(EMPTY_CHARSEQUENCE), allowPartialMatches, false);
    }
}

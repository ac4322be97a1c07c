package com.dorrolia.rosette.rex.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build an instance of {@link TclOrJreRegularExpression} from an un-translated TCL RE pattern.
 * The pattern source contains REs in TCL REGEX syntax, which are translated to JRE syntax.
 */
class TclViaJreRegularExpressionBuilder implements RegularExpressionBuilder {
    private static final CharSequence EMPTY_CHARSEQUENCE = "";
    private final Pattern regExPattern;
    private final boolean allowPartialMatches;

    /**
    * The TCL and JRE RE syntax conflict, so we need to replace some items before
    * compiling to JRE.
    * First use a placeholder to replace the double backslash (escaped backslash) that
    * is common to both.
    */
   private static final String SLASH = "__SLASH__";

    /**
     * Translate the pattern source string to Java Pattern.
     * @param tclPatternSource expected to be in Tcl syntax
     * @param allowPartialMatches if true then allow partial matching instead of
     *                only full matching.
     */
    TclViaJreRegularExpressionBuilder(String tclPatternSource, boolean allowPartialMatches) {
        this.allowPartialMatches = allowPartialMatches;
        // Escaped backslashes are hidden first so that text such as "\\\\m" is not read as the \m
        // escape by the replacements below. They are restored last.
        String translatedSource = tclPatternSource.replace("\\\\", SLASH);
        // A word start is a boundary followed by a letter, digit or underscore. Unicode classes
        // are used in place of the ASCII-only \w.
        translatedSource = translatedSource.replace("\\m", "(?:\\b(?=[\\p{L}\\p{N}_]))");
        // A word end is a boundary preceded by a letter, digit or underscore.
        translatedSource = translatedSource.replace("\\M", "(?:(?<=[\\p{L}\\p{N}_])\\b)");
        translatedSource = translatedSource.replace("\\w", "[\\p{L}\\p{N}_]");
        translatedSource = translatedSource.replace("\\W", "[^\\p{L}\\p{N}_]");
        translatedSource = translatedSource.replace("\\y", "\\b");
        translatedSource = translatedSource.replace("\\Y", "\\B");
        translatedSource = translatedSource.replace("[:Sc:]", "\\p{Sc}");
        translatedSource = translatedSource.replace("[:upper:]", "\\p{Upper}");
        // The u flag makes case-insensitive matching Unicode-aware rather than ASCII-only.
        translatedSource = translatedSource.replace("(?i)", "(?ui)");
        translatedSource = translatedSource.replace(SLASH, "\\\\");
        // If the translated text is not valid JRE syntax, this throws PatternSyntaxException when
        // the builder is constructed.
        regExPattern = Pattern.compile(translatedSource);
    }
    
    @Override
    public RegularExpression build() {
         // The compiled pattern is shared, but each build gets its own matcher, created over empty
         // input.
         final Matcher matcher = regExPattern.matcher(EMPTY_CHARSEQUENCE);
         MatchToReMatcherShim reMatcher = new MatchToReMatcherShim(matcher);
         return new TclOrJreRegularExpression(reMatcher, allowPartialMatches, true);
    }
}

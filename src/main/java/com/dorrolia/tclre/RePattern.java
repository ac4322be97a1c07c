package com.dorrolia.tclre;

import java.util.EnumSet;

/**
 * Compiled regular expression pattern.
 */
public interface RePattern {
    /**
     * Create a matcher that can match this pattern.
     * @param input input text
     * @param execFlags control matching
     * @return matcher.
     */
    ReMatcher matcher(CharSequence input, ExecFlags... execFlags);

    /**
     * Create a matcher that can match this pattern.
     * @param input input text
     * @param execFlags control matching
     * @return matcher.
     */
    ReMatcher matcher(CharSequence input, EnumSet<ExecFlags> execFlags);

    /**
     * The pattern itself.
     * @return uncompiled pattern.
     */
    String pattern();

    /**
     * The flags used in compiling this pattern.
     * @return flags.
     */
    EnumSet<PatternFlags> flags();
}

package com.dorrolia.tclre;

import java.util.EnumSet;
import java.util.regex.MatchResult;

/**
 * A matcher applies a compiled {@link RePattern} to input. A {@link RePattern} may be reused to make several matchers.
 * A matcher is reusable, but not thread-safe.
 */
public interface ReMatcher extends MatchResult {
    /**
     * Get the pattern used by this matcher.
     * @return pattern
     */
    RePattern pattern();

    /**
     * Search for next match starting at offset.
     * @param offset
     * @return true if found.
     */
    boolean find(int offset);

    /**
     * Search for next match starting at current position.
     * @return true if found.
     */
    boolean find();

    /**
     * Set a region.
     * @param regionStart start character offset in input
     * @param regionEnd end character offset in input (one after last)
     * @return this.
     */
    ReMatcher region(int regionStart, int regionEnd);

    /**
     * Reset and start again.
     * @return this.
     */
    ReMatcher reset();

    /**
     * Reset but with new input.
     * @param input
     * @return this.
     */
    ReMatcher reset(CharSequence input);

    /**
     * Set new flags.
     *   NOTBOL:  'beginning of line' operators (^) don't match at start (of input or region)
     * NOTEOL:  'end of line' operators ($) don't match at end (of input or region)
     * @param execFlags
     * @return this.
     */
    ReMatcher flags(ExecFlags... execFlags);

    /**
     * Get the current execution flags.
     * @return flags.
     */
    EnumSet<ExecFlags> flags();

    /**
     * True if the region exactly matches the pattern.
     * @return true if matched.
     */
    boolean matches();

    /**
     * Start of the current region.
     * @return start index within input
     */
    int regionStart();

    /**
     * End of the current region.
     * @return end index within input.
     */
    int regionEnd();

    /**
     * True if the region starts with a match, but does not have to end with one.
     * @return true if matching.
     */
    boolean lookingAt();
}

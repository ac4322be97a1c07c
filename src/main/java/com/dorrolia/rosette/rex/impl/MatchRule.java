package com.dorrolia.rosette.rex.impl;

import javax.xml.stream.Location;

/**
 * The interface for a rule. A rule can match an exact string
 * or search for all matches in a text.
 *
 */
interface MatchRule {
    /**
     * Match an exact string.
     * @param label if not null, the label desired.
     * @param input the input text
     * @param start the start of the text of interest.
     * @param length the (implied) end of the interesting text.
     * @return true for match, false otherwise.
     */
    boolean matchExact(String label, char[] input, int start, int length);
    /**
     * Initialize matching.
     * @param input the input text
     * @param start the first character where a match can begin.
     * @param length the length of the segment in which a match can begin.
     * @param segmentLength the length of the text, up to which a match can extend.
     */
    void matchAll(char[] input, int start, int length, int segmentLength, int[] tokenStarts, int[] tokenEnds);

    /**
     * Find the next match.
     * @return any more?
     */
    boolean next();

    /**
     * The next two methods describe the last match found.
     * @return the start of the match.
     */
    int getStart();

    /**
     * @return the length of the match.
     */
    int getLength();

    /**
     * @return the label of the match. Especially important
     * for gazetteers, where this is the type of the match.
     */
    String getLabel();
    /**
     * @return the type of the match.
     */
    String getRuleType();

    /**
     * @return the rule id of the match.
     */
    String getRuleId();

    /**
     * May be null when a rule has no source location, as with gazetteers.
     */
    Location getLocation();

    /**
     * @return true if partial matches allowed.
     */
    boolean isPartialMatchAllowed();

    /**
     * @return true if case sensitive matches only.
     */
    boolean isCaseSensitive();

}

package com.dorrolia.rosette.rex.impl;

/**
 * An abstract interface related to a regular expression. Different
 * engines will have an implementation.
 *
 */
interface RegularExpression {
    /**
     * Match an exact string.
     * @param input the input text
     * @param start the start of the text of interest.
     * @param length the (implied) end of the interesting text.
     * @return true for match, false otherwise.
     */
    boolean matchExact(char[] input, int start, int length);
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
    int start();

    /**
     * @return the end of the match.
     */
    int end();

    /**
     * Whether a match may start or end inside a token rather than on token boundaries.
     */
    boolean isPartialMatchAllowed();
}

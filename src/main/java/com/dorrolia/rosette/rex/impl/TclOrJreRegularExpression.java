package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rex_je.com.dorrolia.internal.util.InterruptibleCharSequence;
import com.dorrolia.tclre.ReMatcher;

/**
 *
 * An implementation of the RegularExpression interface using either TCL or JRE regex engine.
 */
class TclOrJreRegularExpression implements RegularExpression {

    private final ReMatcher matcher;
    private final boolean allowPartialMatches;
    private final boolean wrapDataForInterrupts;
    private int tokenOffset;
    private int[] tokenStarts;
    private int[] tokenEnds;
    private int segmentEnd;
    private int textEnd;

    TclOrJreRegularExpression(ReMatcher matcher, boolean allowPartialMatches,
            boolean wrapDataForInterrupts) {
        this.matcher = matcher;
        this.allowPartialMatches = allowPartialMatches;
        this.wrapDataForInterrupts = wrapDataForInterrupts;
    }

    private CharSequence makeCharSequence(char[] data, int startOffset, int endOffset) {
        if (wrapDataForInterrupts) {
            return new InterruptibleCharSequence(data, startOffset, endOffset);
        } else {
            return new ArrayCharSequence(data, startOffset, endOffset);
        }
    }

    @Override
    public boolean matchExact(char[] input, int offset, int length) {
        // The match must cover the whole range from offset to offset+length.
        return matcher.reset(makeCharSequence(input, offset, offset + length)).matches();
    }

    @Override
    public void matchAll(char[] input,
            int offset, int softLength, int hardLength,
            int[] tokenStarts, int[] tokenEnds) {

        // Whole-token matching needs token boundaries, so both arrays are required when partial
        // matches are off.
        if (!allowPartialMatches && (tokenStarts == null || tokenEnds == null)) {
            throw new IllegalArgumentException("Partial matches are not allowed "
                    + "but no token boundaries provided");
        }

        // The sequence starts at index 0, so matcher offsets are the same as indices in input; the
        // region then limits the search to start at offset.
        CharSequence charSequence = makeCharSequence(input, 0, hardLength);
        matcher.reset(charSequence);
        matcher.region(offset, hardLength);

        // Matches may start only before segmentEnd, but may run on up to textEnd, the end of the
        // hard length.
        segmentEnd = offset + softLength;
        textEnd = hardLength;

        if (!allowPartialMatches) {
            this.tokenStarts = tokenStarts;
            this.tokenEnds = tokenEnds;
            tokenOffset = 0;
        }
    }

    /**
     * Returns the next accepted match; start() and end() then give its bounds in input
     * coordinates.
     */
    @Override
    public boolean next() {
        if (allowPartialMatches) {
            return matcher.find() && matcher.start() < segmentEnd;
        }

        // When partial matches are not allowed, we match only if:
        // * there exists a token boundary at the start point
        // * there exists a token boundary at the end point OR
        // * there is no token boundary at the end point and the end point is greater than the seg end.
        // If a match candidate is rejected, we advance by one token start and continue.
        while (tokenOffset < tokenStarts.length) {
            // Each candidate is anchored at the next token start, so a match always begins on a
            // token boundary.
            matcher.region(tokenStarts[tokenOffset], matcher.regionEnd());
            if (matcher.lookingAt()) {
                // tokenEnds is assumed to be sorted ascending, so the scan stops at the first end
                // past the match.
                for (int endOffset = tokenOffset; endOffset < tokenEnds.length; ++endOffset) {
                    if (tokenEnds[endOffset] == matcher.end()) {
                        // found token boundary at end point
                        tokenOffset++;
                        return true;
                    } else if (tokenEnds[endOffset] > matcher.end()) {
                        // no token boundary at end point
                        break;
                    }
                }
                // allow matches that end after the seg end before hard end
                if ((matcher.end() >= segmentEnd) && (matcher.end() <= textEnd)) {
                    tokenOffset++;
                    return true;
                }
            }
            tokenOffset++;
        }
        return false;
    }

    @Override
    public int start() {
        return matcher.start();
    }

    @Override
    public int end() {
        return matcher.end();
    }
    
    /**
     * A CharSequence implementation that wraps a char array.
     */
    private static class ArrayCharSequence implements CharSequence {
        private final char[] input;
        private final int startIndex;
        private final int length;

        ArrayCharSequence(char[] input, int startIndex, int endIndex) {
            this.input = input;
            this.startIndex = startIndex;
            this.length = endIndex - startIndex;
        }

        @Override
        public int length() {
            return length;
        }

        @Override
        public char charAt(int index) {
            return this.input[index + this.startIndex];
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // start and end are relative to this view and are moved by startIndex into array
            // indices.
            return new ArrayCharSequence(this.input, start + this.startIndex,
                    end + this.startIndex);
        }

        @Override
        public String toString() {
            return new String(input, startIndex, length);
        }
    }

    @Override
    public boolean isPartialMatchAllowed() {
        return allowPartialMatches;
    }
}

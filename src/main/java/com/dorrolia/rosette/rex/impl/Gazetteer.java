package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.Arrays;
import java.util.List;

import javax.xml.stream.Location;

/**
 * A MatchRule backed by a Take5 dictionary whose stored values index into entityTypes to give each
 * match its label.
 */
class Gazetteer implements MatchRule {
    private final Take5Dictionary dict;
    private final int normOpts;
    private final boolean allowPartialMatches;
    private final String id;
    private final String[] entityTypes;
    private final Take5Match exactMatch;
    private final Take5Match[] matches;
    private final boolean caseSensitive;
    private char[] textInput;
    private int textEnd;
    private int segmentEnd;
    private int textIndex;
    // matches from the most recent lookup.
    private int matchIndex;
    private int numMatches;
    // the next two are needed across calls to next, but otherwise just locals.
    private int currentStart;
    private int currentLength;
    // in addition, we need to keep track of the label.
    private String currentLabel;

    // token boundaries, when doing word matching
    private int[] tokenStarts;
    private int[] tokenEnds;
    private int tokenOffset;

    Gazetteer(Take5Dictionary dict, String[] entityTypes, int normOpts, boolean allowPartialMatches, String id, boolean caseSensitive) {
        this.dict = dict;
        this.normOpts = normOpts;
        this.entityTypes = entityTypes;
        this.allowPartialMatches = allowPartialMatches;
        this.id = id;
        this.caseSensitive = caseSensitive;
        // The matches array is sized once to the dictionary's maximum, so matchMultiple can fill
        // it without reallocation.
        int maxMatches = dict.maximumMatchCount();
        if (maxMatches == -1) {
            throw new RosetteRuntimeException("Wrong Take5 Version");
        }
        matches = new Take5Match[maxMatches];
        exactMatch = new Take5Match();
        // we do handle spaces intelligently, at match time.
        dict.setSqueezeSpaces(true);
        if ((this.normOpts & 1) == 1) {
            // not clear what to do here ...
        }
    }


    Gazetteer(Take5Dictionary dict, String[] entityTypes, int normOpts, boolean allowPartialMatches, String id) {
        this(dict, entityTypes, normOpts, allowPartialMatches, id, true);
    }

    @Override
    public boolean matchExact(String label, char[] input, int start, int length) {
        boolean found = dict.matchExact(input, start, length, exactMatch);
        if (found) {
            try {
                // The stored value is an index into entityTypes, e.g. value 2 gives
                // entityTypes[2].
                String foundLabel = entityTypes[exactMatch.getIntValue()];
                if (label == null || foundLabel.equals(label)) {
                    return true;
                }
            } catch (Take5Exception e) {
                throw new RosetteRuntimeException(e);
            }
        }
        return false;
    }

    /**
     * Search for something in.
     * Note that there are two segments; the first segment is the area of interest.
     * The second segment extends from the end of the first to the end of the text.
     * A match can start anywhere in the first segment, and end anywhere in the text.
     * @param input the input
     * @param start the start. This is either the start of the text, or the location after the previous location.
     * @param length the length of the segment in which a match can begin
     * @param segmentLength the end of the text, up to which a match can extend.
     */
    @Override
    public void matchAll(char[] input, int start, int length, int segmentLength, int[] tokenStarts, int[] tokenEnds) {
        // token boundaries are required when partial matches aren't allowed.
        if (!this.allowPartialMatches && (tokenStarts == null || tokenEnds == null)) {
            throw new IllegalArgumentException("Partial matches are not allowed but no token boundaries provided");
        }
        this.textInput = input;
        this.textEnd = segmentLength;
        this.segmentEnd = start + length;

        // numMatches of 0 tells nextInternal that no lookup has been done yet, so the first call
        // goes straight to a fresh lookup.
        matchIndex = 0;
        numMatches = 0;
        if (this.allowPartialMatches) {
            // sweep along one position at a time. Not 1 to n. Just start at start.
            this.textIndex = start;
        } else {
            this.tokenStarts = tokenStarts;
            this.tokenEnds = tokenEnds;
            tokenOffset = 0;
        }
    }

    @Override
    public boolean next() {
        try {
            return nextInternal();
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    // seperated out from nextInternal to work around the fact that Take5Exception
    // is a checked exception and we don't want to trouble
    // the calling code with that.
    private boolean nextInternal() throws Take5Exception {
        Take5Match m;
        // see if we can find a good match at this
        // position.
        matchIndex++;
        if (allowPartialMatches) {
            if (matchIndex < numMatches) {
                m = matches[matchIndex];
                currentLength = m.getLength();
                currentLabel = entityTypes[m.getIntValue()];
                return true;
            }
        } else {
            while (matchIndex < numMatches) {
                m = matches[matchIndex];
                currentLength = m.getLength();
                // Token-bounded mode accepts a match only when it ends exactly on a token end; the
                // scan stops once token ends pass the match end, since they are ascending.
                for (int endOffset = tokenOffset; endOffset < tokenEnds.length; endOffset++) {
                    if (tokenEnds[endOffset] == this.currentStart + currentLength) {
                        currentLabel = entityTypes[m.getIntValue()];
                        return true;
                    } else if (tokenEnds[endOffset] > this.currentStart + currentLength) {
                        break;
                    }
                }
                matchIndex++;
            }
        }

        // Having used up the matches at this position, step to the next start so the same position
        // is not looked up again.
        if (numMatches != 0) {
            if (allowPartialMatches) {
                textIndex++;
            } else {
                tokenOffset++;
            }
        }

        // if that failed, march ahead and try again.
        matchIndex = 0;

        if (allowPartialMatches) {
            while (textIndex < segmentEnd) {
                // Each lookup returns every dictionary entry starting at textIndex that fits
                // before textEnd.
                numMatches = dict.matchMultiple(textInput, textIndex, textEnd - textIndex, matches);
                if (numMatches > 0) {
                    currentStart = textIndex;
                    m = matches[matchIndex];
                    currentLength = m.getLength();
                    currentLabel = entityTypes[m.getIntValue()];
                    return true;
                }
                textIndex++;
            }
        } else {
            // try each word start in turn
            while (tokenOffset < tokenStarts.length) {
                textIndex = tokenStarts[tokenOffset];

                // find all of the (possible) word completions
                numMatches = dict.matchMultiple(textInput, textIndex, textEnd - textIndex, matches);

                if (numMatches <= 0) {
                    matchIndex = 0;
                    tokenOffset++;
                    continue;
                }

                // look for a matches that coincide with a token boundary
                while (matchIndex < numMatches) {
                    currentStart = textIndex;
                    m = matches[matchIndex];
                    currentLength = m.getLength();

                    // scan the ends of tokens (starting with this one) looking for one that ends with the match endpoint
                    for (int endOffset = tokenOffset; endOffset < tokenEnds.length; endOffset++) {
                        if (tokenEnds[endOffset] == this.currentStart + currentLength) {
                            currentLabel = entityTypes[m.getIntValue()];
                            return true;
                        } else if (tokenEnds[endOffset] > this.currentStart + currentLength) {
                            break;
                        }
                    }

                    // see if this lies in the non-segment area
                    // note that having found something, we do *not* need to futz about expanding it
                    if (currentStart + currentLength >= segmentEnd
                            && currentStart + currentLength <= textEnd) { // don't permit overflow
                        currentLabel = entityTypes[m.getIntValue()];
                        return true;
                    }
                    matchIndex++;
                }
                matchIndex = 0;
                tokenOffset++;
            }
        }
        return false;
    }

    @Override
    public int getStart() {
        return currentStart;
    }

    @Override
    public int getLength() {
        return currentLength;
    }

    @Override
    public String getLabel() {
        return currentLabel;
    }

    @Override
    public String getRuleType() {
        return "gazetteer";
    }

    @Override
    public String getRuleId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return null;
    }

    public List<String> getEntityTypes() {
        return Arrays.asList(entityTypes);
    }

    @Override
    public boolean isPartialMatchAllowed() {
        return this.allowPartialMatches;
    }

    @Override
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
}

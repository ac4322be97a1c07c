package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.util.ISO15924;

import java.util.Iterator;
import java.util.List;

/**
 * Filter detected named entities - used to suppress certain entities that are
 * generated irrespective of confidence level.
 */

class StatisticalResultCleaner {
    /**
     * The caller's list is changed in place: filterEntities removes entries through its iterator
     * and returns nothing.
     */
    private final List<Entity> entities;
    private int[] startOffsets;
    private int[] endOffsets;

    public StatisticalResultCleaner(List<Entity> entities,
                                     int[] startOffsets, int[] endOffsets) {
        this.entities = entities;
        this.startOffsets = startOffsets;
        this.endOffsets = endOffsets;
    }

    /**
     * Remove all entities with confidence values below the given threshold or
     * with more tokens than can appear in a valid entity.
     */
    public void filterEntities() {
        int maxEntityTokens = EntityProviderParameters.DEFAULT_MAX_ENTITY_TOKENS;
        // A threshold of -1 keeps entities whose confidence is -1, which is what TagToLabelMapper
        // sets when no confidence values are given. Only lower values are dropped.
        float confidenceThreshold = -1.0f;
        filterEntities(maxEntityTokens, confidenceThreshold);
    }


    public void filterEntities(int maxEntityTokens, float confidenceThreshold) {
        Iterator<Entity> i = entities.iterator();
        while (i.hasNext()) {
            Entity e = i.next();
            /* Filter entities below confidence threshold. Useful if user wants
             * entities above some higher threshold than that returned by Rex.
             */
            if (e.getConfidence() < confidenceThreshold) {
                i.remove();
                continue;
            }

            /* Filter entities with spans greater than max allowed tokens */
            int startOffset = e.getStartOffset();
            int endOffset = e.getEndOffset();

            // This counts tokens covered by the entity: the first token starting at or after the
            // entity start, then the first token from there ending at or after the entity end.
            // Example: starts {0,5,11}, ends {4,10,15}, entity 5..15 gives indices 1 and 2, so 2
            // tokens.
            int startOffsetIndex = 0;
            while (startOffsetIndex < startOffsets.length
                    && startOffsets[startOffsetIndex] < startOffset) {
                startOffsetIndex++;
            }
            int endOffsetIndex = startOffsetIndex;
            while (endOffsetIndex < endOffsets.length
                    && endOffsets[endOffsetIndex] < endOffset) {
                endOffsetIndex++;
            }

            // The count is inclusive of both indices, so a one-token entity counts as 1.
            if ((endOffsetIndex - startOffsetIndex + 1) > maxEntityTokens) {
                i.remove();
                continue;
            }
           //Filter single character entities
            char[] chars = e.getNormalizedEntity().toCharArray();
            //allow single character Chinese entities
            if (chars.length == 1 && !Character.isDigit(chars[0])) {
                ISO15924 charset = ISO15924Utils.scriptForChar(chars[0]);
                if  (charset != ISO15924.Hang &&
                     charset != ISO15924.Hans &&
                     charset != ISO15924.Hant && 
                     charset != ISO15924.Hani) {
                    i.remove();
                    continue;
                }
            }

            /*Filter entities that contain too much noise. Several heuristics are
             * applied. First, this filter only considers entities that start with
             * something that resembles a word (contains letters or digits). The last
             * character must be a letter, digit, period or similar. Two adjacent
             * non-word, non-whitespace characters, or any control character, mark
             * the entity as noise.
             */
            if (isEntityCharacter(chars[0]) && chars[0] > '@') {
                // Allowed last characters are letters, digits, '.', U+3002, format characters and
                // non-spacing marks.
                int type = Character.getType(chars[chars.length - 1]);
                if (!isEntityCharacter(chars[chars.length - 1])
                        && chars[chars.length - 1] != '.'
                        && chars[chars.length - 1] != '\u3002' && type != Character.FORMAT && type != Character.NON_SPACING_MARK) {
                    i.remove();
                    continue;
                }

                boolean lastWasInvalid = false;
                for (char c : chars) {
                    int charType = Character.getType(c);
                    // control characters
                    if (charType == Character.CONTROL) {
                        // Break rather than continue: a second i.remove() for the same element
                        // would throw IllegalStateException.
                        i.remove();
                        break;
                    }
                    if (isEntityCharacter(c)
                            || Character.isWhitespace(c)) {
                        lastWasInvalid = false;
                        continue;
                    }
                    //all other characters count as noise
                    if (lastWasInvalid) {
                        i.remove();
                        break;
                    }
                    lastWasInvalid = true;
                }
            } else {
                i.remove();
                continue;
            }
        }
    }

    private static boolean isEntityCharacter(char c) {
    	 return (Character.isLetter(c) || Character.isDigit(c));
    }

}

package com.dorrolia.tclre;

/**
 * Interface that provides comparison between the characters of a sub input string beginning at a given offset.
 */
public interface SubstringComparator {
    /**
     * Compares the characters of a sub input, with the characters of a given reference input beginning
     * from an offset.
     *
     * @param subInput the sub input string.
     * @param subInputStartOffset the offset in sub-string on which comparison need to begin.
     * @param subInputEndOffset the offset in sub-string on which comparison need to end.
     * @param refInputStartOffset the offset in reference input. (Ex. full input string for which backreference is processed)
     * @return the comparison result
     */
    int compare(CharSequence subInput, int subInputStartOffset, int subInputEndOffset, int refInputStartOffset);
}

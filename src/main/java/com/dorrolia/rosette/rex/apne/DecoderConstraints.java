package com.dorrolia.rosette.rex.apne;

/**
 *
 * Contains all the possible sequence tag validation constraints for multi-sequence decoding
 * routines.
 *
 */
public class DecoderConstraints {
    /**
     * An array of all tags allowed in decoding output tag sequence.
     */
    private int[] allTags;

    /**
     * An array of all tags allowed for the second decoding token (token index 1).
     *
     */
    private int[] allTagsForToken1;

    /**
     * An array of all tags allowed for the leading decoding token (token index 0).
     *
     */
    private int[] allTagsForToken0;

    /**
     * A tag-tag matrix containing all the known possible subsequent tag for every tag.
     *
     */
    private int[][] possibleSuccessors;

    /**
     * A tag-tag matrix containing all the known possible preceding tag for every tag.
     *
     */
    private int[][] possiblePredecessors;

    /**
     * An array of all tags that represent the start of a multi-token sequence.
     *
     */
    private int[] startTags;

    /**
     * An array of all tags that represent the continuation of a multi-token sequence.
     *
     */
    private int[] continueTags;

    /**
     * An array of all per-token (non-sequence) tags.
     *
     */
    private int[] genericTags;

    /**
     * All setters keep the caller's array reference. Later changes to that array show up here, and
     * the getters return the same reference.
     */
    public void setAllTags(int[] allTags) {
        this.allTags = allTags;
    }

    public void setAllTagsForToken1(int[] allTagsForToken1) {
        this.allTagsForToken1 = allTagsForToken1;
    }

    public void setAllTagsForToken0(int[] allTagsForToken0) {
        this.allTagsForToken0 = allTagsForToken0;
    }

    /**
     * Every field stays null until its setter is called, and no getter checks for this.
     */
    public void setPossibleSuccessors(int[][] possibleSuccessors) {
        this.possibleSuccessors = possibleSuccessors;
    }

    public void setPossiblePredecessors(int[][] possiblePredecessors) {
        this.possiblePredecessors = possiblePredecessors;
    }

    public void setStartTags(int[] startTags) {
        this.startTags = startTags;
    }

    public void setContinueTags(int[] continueTags) {
        this.continueTags = continueTags;
    }

    public void setGenericTags(int[] genericTags) {
        this.genericTags = genericTags;
    }

    public int[] getAllTags() {
        return allTags;
    }

    public int[] getAllTagsForToken1() {
        return allTagsForToken1;
    }

    /**
     * Together with getAllTagsForToken1, this restricts the first two positions separately from
     * getAllTags.
     */
    public int[] getAllTagsForToken0() {
        return allTagsForToken0;
    }

    public int[][] getPossibleSuccessors() {
        return possibleSuccessors;
    }

    /**
     * This is kept in step with getPossibleSuccessors by whoever fills it; nothing here derives
     * one from the other.
     */
    public int[][] getPossiblePredecessors() {
        return possiblePredecessors;
    }

    public int[] getStartTags() {
        return startTags;
    }

    public int[] getContinueTags() {
        return continueTags;
    }

    public int[] getGenericTags() {
        return genericTags;
    }
}

/*
 * Keeps tag names in number order with a name-to-number map, and flags names ending in "-S" as
 * start tags and names ending in "-C" as continue tags.
 */
package com.dorrolia.rosette.rex.apne;

import java.util.HashMap;
import java.util.Map;

/**
 * Collect tag data together.
 *
 */
public class TagInfo {
    private int numberOfTags;
    private String[] tagNames; // linear
    private boolean[] startTags;
    private boolean[] continueTags;
    private Map<String, Integer> tagNameToNumber = new HashMap<>();

    /**
     * Stores the caller's array itself; a repeated name maps to its last index.
     */
    public TagInfo(String[] tagNames) {
        this.numberOfTags = tagNames.length;
        this.tagNames = tagNames;
        this.startTags = new boolean[tagNames.length];
        this.continueTags = new boolean[tagNames.length];
        for (int x = 0; x < tagNames.length; x++) {
            this.tagNameToNumber.put(tagNames[x], x);
            if (tagNames[x].endsWith("-S")) {
                this.startTags[x] = true;
            } else if (tagNames[x].endsWith("-C")) {
                this.continueTags[x] = true;
            }
        }
    }

    /**
     * An unknown name makes the map return null, and unboxing it throws NullPointerException.
     */
    public int getTagNumber(String tagName) {
        return this.tagNameToNumber.get(tagName);
    }


    public int getNumberOfTags() {
        return numberOfTags;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public boolean[] getStartTags() {
        return startTags;
    }

    public boolean[] getContinueTags() {
        return continueTags;
    }
}

/*
 * Stand-in for the platform's dictionary reader (outside code): reads the working dictionary
 * format of this project's own that take5build.Take5Builder writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A dictionary of string keys with byte values, looked up exactly or by every key that begins
 * the text at a point.
 */
public class Take5Dictionary {
    private final Map<String, String> metadata;
    private final Map<String, byte[]> entries;
    private final Set<String> properPrefixes = new HashSet<>();
    private final int longestKey;
    private boolean squeezeSpaces;

    Take5Dictionary(Map<String, String> metadata, Map<String, byte[]> entries) {
        this.metadata = Collections.unmodifiableMap(metadata);
        this.entries = entries;
        int longest = 0;
        for (String key : entries.keySet()) {
            longest = Math.max(longest, key.length());
            for (int end = 1; end < key.length(); end++) {
                properPrefixes.add(key.substring(0, end));
            }
        }
        this.longestKey = longest;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * With squeezing on, a run of white space in the text matches one space in a key.
     */
    public void setSqueezeSpaces(boolean squeezeSpaces) {
        this.squeezeSpaces = squeezeSpaces;
    }

    /**
     * @return the most keys that can begin the text at one point, which the array handed to
     *     {@link #matchMultiple} needs to hold
     */
    public int maximumMatchCount() {
        return longestKey;
    }

    /**
     * @return the match for a key equal to word, or null
     */
    public Take5Match matchExact(String word) {
        byte[] value = entries.get(word);
        if (value == null) {
            return null;
        }
        Take5Match match = new Take5Match();
        match.set(word.length(), value);
        return match;
    }

    /**
     * @return true, with the value in match, when the whole of text[start, start + length) is a key
     */
    public boolean matchExact(char[] text, int start, int length, Take5Match match) {
        StringBuilder key = new StringBuilder(length);
        for (int i = start; i < start + length; ) {
            i = appendNext(text, i, start + length, key);
        }
        byte[] value = entries.get(key.toString());
        if (value == null) {
            return false;
        }
        match.set(length, value);
        return true;
    }

    /**
     * Finds every key that begins text at start and ends by start + length, shortest first.
     * @return how many were put into matches, at most its length
     */
    public int matchMultiple(char[] text, int start, int length, Take5Match[] matches) {
        int count = 0;
        StringBuilder key = new StringBuilder();
        int end = start + length;
        for (int i = start; i < end && count < matches.length; ) {
            i = appendNext(text, i, end, key);
            String candidate = key.toString();
            byte[] value = entries.get(candidate);
            if (value != null) {
                if (matches[count] == null) {
                    matches[count] = new Take5Match();
                }
                matches[count++].set(i - start, value);
            }
            if (!properPrefixes.contains(candidate)) {
                break;
            }
        }
        return count;
    }

    /**
     * Appends the text character at i to key, or one space for a run of white space when
     * squeezing.
     * @return the index after what was read
     */
    private int appendNext(char[] text, int i, int end, StringBuilder key) {
        if (squeezeSpaces && Character.isWhitespace(text[i])) {
            while (i < end && Character.isWhitespace(text[i])) {
                i++;
            }
            key.append(' ');
            return i;
        }
        key.append(text[i]);
        return i + 1;
    }
}

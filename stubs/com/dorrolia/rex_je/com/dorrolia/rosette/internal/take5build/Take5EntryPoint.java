/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One named dictionary within a file.
 */
public class Take5EntryPoint {
    final String name;
    final Map<String, byte[]> entries = new TreeMap<>();

    Take5EntryPoint(String name) {
        this.name = name;
    }

    /**
     * Adds every pair. Each key and value is copied, since a loader may reuse one pair object.
     * @param pairs the pairs
     * @throws Take5BuildException if a key comes twice
     */
    public void loadContent(Iterator<? extends Take5Pair> pairs) throws Take5BuildException {
        while (pairs.hasNext()) {
            Take5Pair pair = pairs.next();
            if (entries.put(pair.getKey(), Arrays.copyOf(pair.getValue(), pair.getValueLength())) != null) {
                throw new Take5BuildException("Duplicate key: " + pair.getKey());
            }
        }
    }
}

/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

/**
 * A key and its value, as a dictionary is loaded.
 */
public interface Take5Pair {
    String getKey();

    /**
     * @return the value bytes; only the first {@link #getValueLength()} count
     */
    byte[] getValue();

    int getValueLength();
}

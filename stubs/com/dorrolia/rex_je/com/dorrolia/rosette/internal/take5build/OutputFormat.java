/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

/**
 * The kind of file built: TAKE5 is the dictionary format.
 */
public enum OutputFormat {
    TAKE5
}

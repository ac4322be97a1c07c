/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

/**
 * How values are stored: PTR keeps each value's bytes as given.
 */
public enum ValueFormat {
    PTR
}

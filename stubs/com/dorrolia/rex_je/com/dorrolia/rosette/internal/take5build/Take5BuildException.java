/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

/**
 * Thrown when a dictionary cannot be built.
 */
public class Take5BuildException extends Exception {
    private static final long serialVersionUID = 1L;

    public Take5BuildException(String message) {
        super(message);
    }
}

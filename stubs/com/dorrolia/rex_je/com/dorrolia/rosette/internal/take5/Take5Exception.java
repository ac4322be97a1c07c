/*
 * Stand-in for the platform's dictionary reader (outside code): reads the working dictionary
 * format of this project's own that take5build.Take5Builder writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5;

/**
 * Thrown when a dictionary or a value in it cannot be read.
 */
public class Take5Exception extends Exception {
    private static final long serialVersionUID = 1L;

    public Take5Exception(String message) {
        super(message);
    }

    public Take5Exception(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the platform's checked exception base type (outside code, written from its callers).
 */
package com.dorrolia.rosette;

/**
 * Checked exception raised by Rosette components.
 */
public class RosetteException extends Exception {
    private static final long serialVersionUID = 1L;

    public RosetteException(String message) {
        super(message);
    }

    public RosetteException(String message, Throwable cause) {
        super(message, cause);
    }

    public RosetteException(Throwable cause) {
        super(cause);
    }
}

/*
 * Stand-in for the platform's unchecked exception base type (outside code, written from its callers).
 */
package com.dorrolia.rosette;

/**
 * Unchecked exception raised by Rosette components.
 */
public class RosetteRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RosetteRuntimeException() {
        super();
    }

    public RosetteRuntimeException(String message) {
        super(message);
    }

    public RosetteRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public RosetteRuntimeException(Throwable cause) {
        super(cause);
    }
}

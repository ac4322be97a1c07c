/*
 * Stand-in for the platform's unreadable-licence exception (outside code, written from its callers).
 */
package com.dorrolia.rosette;

/**
 * Thrown when a licence cannot be read.
 */
public class RosetteCorruptLicenseException extends RosetteRuntimeException {
    private static final long serialVersionUID = 1L;

    public RosetteCorruptLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}

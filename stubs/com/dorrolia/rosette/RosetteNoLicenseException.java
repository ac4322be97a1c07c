/*
 * Stand-in for the platform's missing-licence exception (outside code, written from its callers).
 */
package com.dorrolia.rosette;

/**
 * Thrown when no licence can be found.
 */
public class RosetteNoLicenseException extends RosetteRuntimeException {
    private static final long serialVersionUID = 1L;

    public RosetteNoLicenseException(String message) {
        super(message);
    }

    public RosetteNoLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}

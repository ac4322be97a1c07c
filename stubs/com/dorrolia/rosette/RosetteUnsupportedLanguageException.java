/*
 * Stand-in for the platform's unsupported-language exception (outside code, written from its callers).
 */
package com.dorrolia.rosette;

/**
 * Thrown when a component has no support for the requested language.
 */
public class RosetteUnsupportedLanguageException extends RosetteRuntimeException {
    private static final long serialVersionUID = 1L;

    public RosetteUnsupportedLanguageException(String message) {
        super(message);
    }
}

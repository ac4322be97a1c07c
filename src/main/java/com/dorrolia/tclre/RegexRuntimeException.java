package com.dorrolia.tclre;

/**
 * Unchecked failure while a regular expression runs.
 */
public class RegexRuntimeException extends RuntimeException {
    /**
     * Kept at 1; a different value makes serialized instances written with this one unreadable.
     */
    static final long serialVersionUID = 1L;

    /**
     * Default construct.
     */
    public RegexRuntimeException() {
        // No message and no cause, so getMessage() returns null.
        super();
    }

    /**
     * Construct with message.
     * @param message message
     */
    public RegexRuntimeException(String message) {
        super(message);
    }

    /**
     * Construct with message and throwable
     * @param message message
     * @param throwable cause
     */
    public RegexRuntimeException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Construct with throwable
     * @param throwable cause.
     */
    public RegexRuntimeException(Throwable throwable) {
        super(throwable);
    }
}

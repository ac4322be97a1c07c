package com.dorrolia.tclre;

/**
 * Thrown when a regular expression operation is interrupted.
 */
public class RegexInterruptedException extends RegexRuntimeException {

    /**
     * Default construct.
     */
    public RegexInterruptedException() {
        // This type adds no state. Each constructor only delegates, so catching it separates
        // interruption from other regex failures.
        super();
    }

    /**
     * Construct with message.
     * @param message message
     */
    public RegexInterruptedException(String message) {
        super(message);
    }

    /**
     * Construct with message and throwable
     * @param message message
     * @param throwable cause
     */
    public RegexInterruptedException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Construct with throwable
     * @param throwable cause.
     */
    public RegexInterruptedException(Throwable throwable) {
        super(throwable);
    }
}

package com.dorrolia.tclre;

/**
 * Thrown when a regular expression cannot be compiled.
 */
public class RegexException extends Exception {
    static final long serialVersionUID = 1L;

    /**
     * Construct with message and cause.
     * @param message message
     * @param throwable cause
     */
    public RegexException(String message, Throwable throwable) {
        // The cause holds the underlying failure, such as the JRE syntax error from compile.
        super(message, throwable);
    }
}

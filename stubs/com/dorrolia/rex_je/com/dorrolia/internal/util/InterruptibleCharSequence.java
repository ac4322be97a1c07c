/*
 * Stand-in for the platform's interruptible text view (outside code, written from its callers).
 */
package com.dorrolia.rex_je.com.dorrolia.internal.util;

import com.dorrolia.tclre.RegexInterruptedException;

/**
 * A view of part of a char array that a regular expression reads. When the reading thread has
 * been interrupted, the next character read throws, so a runaway match can be stopped.
 */
public class InterruptibleCharSequence implements CharSequence {
    private final char[] data;
    private final int start;
    private final int end;

    /**
     * @param data the characters
     * @param start the first character of the view
     * @param end one past the last character of the view
     */
    public InterruptibleCharSequence(char[] data, int start, int end) {
        this.data = data;
        this.start = start;
        this.end = end;
    }

    @Override
    public char charAt(int index) {
        if (Thread.currentThread().isInterrupted()) {
            throw new RegexInterruptedException("Interrupted while matching a regular expression");
        }
        return data[start + index];
    }

    @Override
    public int length() {
        return end - start;
    }

    @Override
    public CharSequence subSequence(int from, int to) {
        return new InterruptibleCharSequence(data, start + from, start + to);
    }

    @Override
    public String toString() {
        return new String(data, start, end - start);
    }
}

/*
 * Stand-in for the platform's byte-order helper (outside code, written from its callers).
 */
package com.dorrolia.rex_je.com.dorrolia.internal.util;

import java.nio.ByteOrder;

/**
 * Names the byte order of this machine, as data file names carry it.
 */
public final class Endian {
    private Endian() {
    }

    /**
     * @return "LE" on a little-endian machine, "BE" on a big-endian one
     */
    public static String getEndianString() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? "LE" : "BE";
    }
}

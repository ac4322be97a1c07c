/*
 * Stand-in for the platform's dictionary reader (outside code): reads the working dictionary
 * format of this project's own that take5build.Take5Builder writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A key found in the text: how many characters of the text it covers, and its value.
 */
public class Take5Match {
    private int length;
    private byte[] value;

    public Take5Match() {
    }

    void set(int length, byte[] value) {
        this.length = length;
        this.value = value;
    }

    public int getLength() {
        return length;
    }

    /**
     * @return a value of one, two or four bytes as a number, in this machine's byte order
     * @throws Take5Exception if the value has another size
     */
    public int getIntValue() throws Take5Exception {
        ByteBuffer data = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder());
        switch (value.length) {
            case 1:
                return data.get();
            case 2:
                return data.getShort();
            case 4:
                return data.getInt();
            default:
                throw new Take5Exception("Not a number: a value of " + value.length + " bytes");
        }
    }

    /**
     * @param size how many bytes the caller will read
     * @return the value, to read in this machine's byte order
     * @throws Take5Exception if the value is shorter than size
     */
    public ByteBuffer getComplexData(int size) throws Take5Exception {
        if (value.length < size) {
            throw new Take5Exception("Value of " + value.length + " bytes is shorter than " + size);
        }
        return ByteBuffer.wrap(value, 0, size).slice().order(ByteOrder.nativeOrder());
    }
}

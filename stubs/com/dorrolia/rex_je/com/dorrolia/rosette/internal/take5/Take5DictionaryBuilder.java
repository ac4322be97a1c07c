/*
 * Stand-in for the platform's dictionary reader (outside code): reads the working dictionary
 * format of this project's own that take5build.Take5Builder writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a dictionary from a buffer holding a dictionary file.
 */
public class Take5DictionaryBuilder {
    private final ByteBuffer data;
    private String entryPoint;

    public Take5DictionaryBuilder(ByteBuffer data) {
        this.data = data.duplicate().order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Chooses the entry point to read; without this call, the first one is read.
     */
    public Take5DictionaryBuilder entrypoint(String name) {
        this.entryPoint = name;
        return this;
    }

    public Take5Dictionary build() throws Take5Exception {
        try {
            data.rewind();
            byte[] magic = new byte[4];
            data.get(magic);
            if (!"T4K3".equals(new String(magic, StandardCharsets.US_ASCII))) {
                throw new Take5Exception("Not a dictionary file");
            }
            Map<String, String> metadata = new LinkedHashMap<>();
            for (int count = data.getInt(); count > 0; count--) {
                metadata.put(readString(), readString());
            }
            for (int count = data.getInt(); count > 0; count--) {
                String name = readString();
                Map<String, byte[]> entries = new HashMap<>();
                for (int keys = data.getInt(); keys > 0; keys--) {
                    String key = readString();
                    byte[] value = new byte[data.getInt()];
                    data.get(value);
                    entries.put(key, value);
                }
                if (entryPoint == null || entryPoint.equals(name)) {
                    return new Take5Dictionary(metadata, entries);
                }
            }
            throw new Take5Exception("No entry point " + entryPoint);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            throw new Take5Exception("Truncated dictionary file", e);
        }
    }

    private String readString() {
        byte[] utf8 = new byte[data.getInt()];
        data.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}

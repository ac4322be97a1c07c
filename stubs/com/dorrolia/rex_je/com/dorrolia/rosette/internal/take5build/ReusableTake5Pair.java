/*
 * Stand-in for the platform's dictionary builder (outside code): a working dictionary format of
 * this project's own, written from its callers. Take5DictionaryBuilder reads what it writes.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build;

/**
 * A pair whose key and value can be replaced, so that one object serves a whole load.
 */
public class ReusableTake5Pair implements Take5Pair {
    private String key;
    private byte[] value = new byte[0];
    private int valueLength;

    public ReusableTake5Pair(String key) {
        this.key = key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(byte[] value, int length) {
        this.value = value;
        this.valueLength = length;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    @Override
    public int getValueLength() {
        return valueLength;
    }
}

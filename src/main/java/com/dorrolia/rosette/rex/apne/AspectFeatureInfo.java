/*
 * Pairs an aspect name with its slot index in the per-token aspect arrays; the constructor is
 * package-private.
 */
package com.dorrolia.rosette.rex.apne;

/**
 *
 * Aspect feature descriptor.
 */
public class AspectFeatureInfo {
    private String aspectName;
    private int index;

    AspectFeatureInfo(String name, int index) {
        this.aspectName = name;
        this.index = index;
    }

    public String getAspectName() {
        return aspectName;
    }

    public int getIndex() {
        return index;
    }
}

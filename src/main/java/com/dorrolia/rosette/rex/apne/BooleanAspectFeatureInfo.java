/*
 * Non-word feature descriptor that also records its boolean aspect's slot index in the per-token
 * arrays.
 */
package com.dorrolia.rosette.rex.apne;

/**
 *
 * Boolean aspect feature descriptor.
 */
public class BooleanAspectFeatureInfo extends NonWordFeatureInfo {
    private int index;

    BooleanAspectFeatureInfo(String name, int index, float[] parameters) {
        super(name, parameters);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

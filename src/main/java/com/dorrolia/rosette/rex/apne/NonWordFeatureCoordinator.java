package com.dorrolia.rosette.rex.apne;

/**
 * Hands out consecutive indices for non-word features.
 */
public class NonWordFeatureCoordinator {
    /**
     * Starts at 0 and increases by one on every call, so each caller receives a distinct index.
     */
    private int index;
    public int getNonWordFeatureIndex() {
        return index++;
    }
}

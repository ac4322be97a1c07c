package com.dorrolia.rosette.rex.apne;

/**
 * Name and index of a word feature in the model.
 *
 */
public class WordFeatureInfo {
    private String featureName;
    private int index;

    /**
     * The index selects this feature's row in each token's parameter matrix.
     */
    WordFeatureInfo(String name, int index) {
        this.featureName = name;
        this.index = index;
    }

    public String getFeatureName() {
        return featureName;
    }

    public int getIndex() {
        return index;
    }
}

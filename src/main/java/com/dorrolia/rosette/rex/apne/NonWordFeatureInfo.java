/*
 * Holds a non-word feature's name and its per-tag parameter array, as built by the XML model
 * parser.
 */
package com.dorrolia.rosette.rex.apne;

public class NonWordFeatureInfo {

    private float[] parameters;
    private String name;
    NonWordFeatureInfo(String name, float[] params) {
        this.name = name;
        this.parameters = params;
    }
    public float[] getParameters() {
        return parameters;
    }
    public String getName() {
        return name;
    }
}

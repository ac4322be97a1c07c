/*
 * Orthographic feature that is active for every token, described as "Other".
 */
package com.dorrolia.rosette.rex.apne;

/**
 * Fires for anything else.
 *
 */
public class OtherFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        return true;
    }

    @Override
    String getDescription() {
        return "Other";
    }
}

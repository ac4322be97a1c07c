/*
 * Orthographic feature active only for two-character tokens whose characters both pass
 * charNumeric, described as "TwoDigitNumber".
 */
package com.dorrolia.rosette.rex.apne;

/**
 * Fires for any two digit number.
 *
 */
public class TwoDigitNumberFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        return token.length() == 2 && charNumeric(token.charAt(0)) && charNumeric(token.charAt(1));
    }

    @Override
    String getDescription() {
        return "TwoDigitNumber";
    }
}

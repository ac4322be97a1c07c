/*
 * Fires when every character passes charAlpha, passes charNumeric, or is a dash, and at least one
 * character passes each test; any other character returns false at once.
 */
package com.dorrolia.rosette.rex.apne;

public class ContainsDigitAndAlphaFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        // only letters, digits and dashes are allowed
        boolean sawAnyAlpha = false;
        boolean sawAnyDigit = false;
        for (char c : token.toCharArray()) {
            boolean sawAlpha = charAlpha(c);
            sawAnyAlpha |= sawAlpha;

            boolean sawDigit = charNumeric(c);
            sawAnyDigit |= sawDigit;

            boolean dash = c == '-';
            if (!(sawAlpha || sawDigit || dash)) {
                return false;
            }
        }
        // An empty token, or one made only of dashes, yields false.
        return sawAnyAlpha && sawAnyDigit;
    }

    @Override
    String getDescription() {
        return "ContainsDigitAndAlpha";
    }
}

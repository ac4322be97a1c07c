/*
 * Fires when every character is a dash or passes charNumeric and both kinds occur at least once;
 * an empty token, or one with any other character, does not fire.
 */
package com.dorrolia.rosette.rex.apne;

public class ContainsDigitAndDashFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        boolean sawAnyDash = false;
        boolean sawAnyDigit = false;
        for (char c : token.toCharArray()) {
            boolean sawDash = c == '-';
            boolean sawDigit = charNumeric(c);
            sawAnyDash |= sawDash;
            sawAnyDigit |= sawDigit;
            if (!(sawDash || sawDigit)) {
                return false;
            }
        }
        return sawAnyDash && sawAnyDigit;
    }

    @Override
    String getDescription() {
        return "ContainsDigitAndDash";
    }
}

/*
 * Fires when every character is a slash or passes charNumeric and both kinds occur at least once;
 * any other character returns false immediately.
 */
package com.dorrolia.rosette.rex.apne;

public class ContainsDigitAndSlashFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        boolean sawAnySlash = false;
        boolean sawAnyDigit = false;

        for (char c : token.toCharArray()) {
            boolean sawSlash = c == '/';
            boolean sawDigit = charNumeric(c);
            sawAnySlash |= sawSlash;
            sawAnyDigit |= sawDigit;
            if (!(sawSlash || sawDigit)) {
                return false;
            }
        }
        return sawAnySlash && sawAnyDigit;
    }

    @Override
    String getDescription() {
        return "ContainsDigitAndSlash";
    }
}

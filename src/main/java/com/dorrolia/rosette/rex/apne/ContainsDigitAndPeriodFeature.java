/*
 * Fires when the token has exactly one period and every other character passes charNumeric, with
 * at least one such character; a second period returns false at once, and a lone "." fails for
 * lack of a digit.
 */
package com.dorrolia.rosette.rex.apne;

public class ContainsDigitAndPeriodFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        boolean sawPeriod = false;
        boolean sawAnyDigit = false;

        for (char c : token.toCharArray()) {
            if (c == '.') {
                if (sawPeriod) {
                    return false;
                }
                sawPeriod = true;
            } else {
                if (!charNumeric(c)) {
                    return false;
                }
                sawAnyDigit = true;
            }
        }
        return sawAnyDigit && sawPeriod;
    }

    @Override
    String getDescription() {
        return "ContainsDigitAndPeriod";
    }
}

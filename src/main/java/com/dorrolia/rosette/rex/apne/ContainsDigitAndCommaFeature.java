/*
 * Fires when every character is a comma or passes charNumeric, with at least one of each; only the
 * first period is skipped, so a second period goes through the comma/digit check and fails.
 */
package com.dorrolia.rosette.rex.apne;

public class ContainsDigitAndCommaFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        boolean sawPeriod = false;
        boolean sawAnyComma = false;
        boolean sawAnyDigit = false;
        for (char c : token.toCharArray()) {
            if (!sawPeriod && c == '.') {
                sawPeriod = true;
            } else {
                boolean comma = c == ',';
                sawAnyComma |= comma;

                boolean digit = charNumeric(c);
                sawAnyDigit |= digit;
                if (!(comma || digit)) {
                    return false;
                }
            }
        }
        return sawAnyComma && sawAnyDigit;
    }

    @Override
    String getDescription() {
        return "ContainsDigitAndComma";
    }
}

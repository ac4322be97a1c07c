/*
 * Fires only for a two-character token made of an uppercase letter followed by a period, such as
 * "J.".
 */
package com.dorrolia.rosette.rex.apne;

public class CapPeriodFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        return token.length() == 2 && token.charAt(1) == '.' && Character.isUpperCase(token.charAt(0));
    }

    @Override
    String getDescription() {
        return "CapPeriod";
    }
}

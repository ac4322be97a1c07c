/*
 * Fires when every character of the token is an uppercase or titlecase letter; an empty token also
 * fires because the loop never rejects it.
 */
package com.dorrolia.rosette.rex.apne;

public class AllCapsFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        for (char c : token.toCharArray()) {
            int t = Character.getType(c);
            if (!(t == Character.UPPERCASE_LETTER || t == Character.TITLECASE_LETTER)) {
                return false;
            }
        }
        return true;
    }

    @Override
    String getDescription() {
        return "AllCaps";
    }
}

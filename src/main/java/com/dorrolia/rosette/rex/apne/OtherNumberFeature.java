package com.dorrolia.rosette.rex.apne;

/**
 * Fires for a number of any other length; two- and four-digit numbers have features of their
 * own that come first.
 */
public class OtherNumberFeature extends OrthoFeature {
    @Override
    public boolean active(int tokenIndex, String token) {
        for (char c : token.toCharArray()) {
            if (!charNumeric(c)) {
                return false;
            }
        }
        // An empty token passes the loop above, so this check keeps it from counting as a number.
        return !token.isEmpty();
    }

    @Override
    String getDescription() {
        return "OtherNumber";
    }
}

/*
 * Base for token pattern tests: subclasses decide whether a token at a given position matches and
 * supply a description, which getName joins to a tag name with an underscore.
 */
package com.dorrolia.rosette.rex.apne;

/**
 * Checks string against expected pattern.
 */
public abstract class OrthoFeature {
    OrthoFeature() {
    }

    public String getName(String tagName) {
        return getDescription() + "_" + tagName;
    }

    public abstract boolean active(int tokenIndex, String token);

    abstract String getDescription();

    protected boolean charNumeric(char c) {
        return Character.isDigit(c);
    }

    protected boolean charAlpha(char c) {
        return Character.isLetter(c);
    }

}

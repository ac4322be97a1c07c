package com.dorrolia.rosette.rex.apne;

/**
 * This enum defines the word class features known to the Java decoder. The order matters:
 * the ordinals index parameter rows during decoding.
 *
 */
public enum WordClassFeatures {
    /**
     * Ordinals 0 to 2 are the row indices into each word class parameter matrix.
     */
    WordClassInTag,
    PrevWordClassInTag,
    NextWordClassInTag;
}

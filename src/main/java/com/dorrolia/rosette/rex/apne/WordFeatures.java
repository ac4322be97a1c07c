/*
 * Word features that WordFeatureEvaluator knows; ordinals index its row-index table.
 */
package com.dorrolia.rosette.rex.apne;

/**
 * The subset of interest.
 *
 */
public enum WordFeatures {
    WordInTag,
    WordInReducedTag,
    NextWordInTag,
    PrevWordInTag,
    FirstWordInTag,
    WordPreviouslySeenInTag
}

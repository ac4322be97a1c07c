package com.dorrolia.rosette.rex.apne;

/**
 * For a given label bigram at a specific position, calculate the potential-function
 * term for the feature type.
 *
 */
public interface FeatureEvaluator {
    /**
     * @param currentState decoder state for current sentence
     * @param tokenIndex token index
     * @param currentTag the tag at position t (zero-indexed)
     * @param previousTag the tag at position t - 1 (zero-index), or -1 on first token
     * @return The score from this feature
     */
    float parameter(DecoderState currentState, int tokenIndex, int currentTag, int previousTag);
    /**
     * Called once per sentence before parameter lookups so an evaluator can precompute per-token
     * activations.
     */
    void cacheActivation(DecoderState currentState);
}

/*
 * Scores an edge by the model's transition parameter from prevTag to tag, read from the non-word
 * feature named "TransitionFrom_" plus the previous tag's name; no per-sentence caching is done.
 */
package com.dorrolia.rosette.rex.apne;

/**
 * Use the separated features.
 *
 */
public class TransitionFeatureEvaluator implements FeatureEvaluator {
    private NonWordFeatureInfo[] featureInfo; // indexed by prev tag.

    public TransitionFeatureEvaluator(Model model, NonWordFeatureCoordinator nonWordFeatureCoordinator) {

        // One lookup per tag at construction, indexed by tag number, so parameter is a plain array
        // read.
        featureInfo = new NonWordFeatureInfo[model.getNumberOfTags()];
        for (int tx = 0; tx < model.getNumberOfTags(); tx++) {
            String featureName = "TransitionFrom_" + model.getTagInfo().getTagNames()[tx];
            this.featureInfo[tx] = model.getNonWordFeatureMap().get(featureName);
        }
    }

    @Override
    public float parameter(DecoderState state, int tokenIndex, int prevTag, int tag) {
        float param = 0.0f;
        // Position 0 has no incoming edge, so it scores 0.
        if (tokenIndex > 0) {
            param = this.featureInfo[prevTag].getParameters()[tag];
            if (DecodeLogger.debugLogEnabled()) {
                DecodeLogger.param("Transition", tokenIndex, prevTag, tag, param);
            }
        }
        return param;
    }

    // NOP, but we're required to implement the whole interface.
    @Override
    public void cacheActivation(DecoderState state) {
    }
}

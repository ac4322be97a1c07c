/*
 * Rewards giving a token a tag when the same word was already seen with that tag earlier in the
 * document. It uses one non-word feature per tag, named "AnyWordPreviouslySeenIn_" plus the tag
 * name.
 */
package com.dorrolia.rosette.rex.apne;

public class ConsistencyFeatureEvaluator implements FeatureEvaluator {
    private NonWordFeatureInfo[] featureInfo;

    public ConsistencyFeatureEvaluator(Model model,
                                       NonWordFeatureCoordinator coordinator) {
        featureInfo = new NonWordFeatureInfo[model.getNumberOfTags()];

        for (int tx = 0; tx < model.getNumberOfTags(); tx++) {
            String featureName = "AnyWordPreviouslySeenIn_"
                                 + model.getTagInfo().getTagNames()[tx];
            // The entry is null when the model lacks that feature, and parameter then throws
            // NullPointerException once that tag matches.
            featureInfo[tx] = model.getNonWordFeatureMap().get(featureName);
        }
    }

    @Override
    public void cacheActivation(DecoderState state) {
    }

    @Override
    public float parameter(DecoderState state, int tokenIndex, int prevTag, int tag) {
        float param = 0;

        // The first token never scores, and the previous tag plays no part in the result.
        if (tokenIndex > 0
            && state.wasWordPreviouslySeenInTagInDocument(
               state.getTokens()[tokenIndex], tag)) {
            // The feature's parameter array is indexed by the same tag that selected the feature.
            param = featureInfo[tag].getParameters()[tag];
            if (DecodeLogger.debugLogEnabled()) {
                DecodeLogger.param("AnyWordPreviouslySeenIn", tokenIndex,
                        prevTag, tag, param);
            }
        }

        return param;
    }
}

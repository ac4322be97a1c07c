/*
 * Scores tokens with orthographic features checked in a fixed order, the order of the Features
 * constants. Construction creates one OrthoFeature per constant and copies that constant's per-tag
 * weights from the model's non-word features into one matrix row. cacheActivation must run on a
 * DecoderState before parameter: it marks at most one active feature per token, and parameter
 * returns that feature's weight for the requested tag, or 0 when none fired.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.RosetteRuntimeException;

public class OrderedOrthographicFeatureEvaluator implements FeatureEvaluator {
    private OrthoFeature[] evaluators;
    private FloatMatrix parameters;
    private int[] cacheIndices;

    public OrderedOrthographicFeatureEvaluator(Model model, NonWordFeatureCoordinator coordinator) {
        createEvaluatorObjects(model, coordinator);
    }

    private void createEvaluatorObjects(Model model, NonWordFeatureCoordinator coordinator) {
        parameters = new FloatMatrix(Features.values().length, model.getNumberOfTags());
        cacheIndices = new int[Features.values().length];
        evaluators = new OrthoFeature[Features.values().length];
        for (Features featureDesc : Features.values()) {
            OrthoFeature evaluator;
            try {
                // A fresh instance of the feature's class is made by reflection, so each such
                // class needs an accessible no-argument constructor.
                evaluator = featureDesc.getFeature().getClass().newInstance();
            } catch (InstantiationException e) {
                throw new RosetteRuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RosetteRuntimeException(e);
            }
            evaluators[featureDesc.ordinal()] = evaluator;
            cacheIndices[featureDesc.ordinal()] = coordinator.getNonWordFeatureIndex();

            // Every Features constant name needs a non-word entry with at least numberOfTags
            // parameters.
            NonWordFeatureInfo nonWordFeature = model.getNonWordFeatureMap().get(featureDesc.name());
            for (int tx = 0; tx < model.getNumberOfTags(); tx++) {
                parameters.set(featureDesc.ordinal(), tx, nonWordFeature.getParameters()[tx]);
            }
        }
    }

    @Override
    public float parameter(DecoderState state, int tokenIndex, int prevTag, int tag) {
        boolean[][] cache = state.getNonWordFeatureCache();
        for (int fx = 0; fx < cacheIndices.length; fx++) {
            // The first marked feature decides the weight; the previous tag plays no part in it.
            if (cache[tokenIndex][fx]) {
                float param = parameters.get(fx, tag);
                if (DecodeLogger.debugLogEnabled()) {
                    DecodeLogger.param(evaluators[fx].getClass().getSimpleName(), tokenIndex, prevTag, tag, param);
                }
                return param;
            }
        }
        // n.b. no debug logging if there's no activation
        return 0.0f;
    }

    @Override
    public void cacheActivation(DecoderState state) {
        boolean[][] cache = state.getNonWordFeatureCache();
        for (int tx = 0; tx < state.getTokens().length; tx++) {
            String token = state.getTokens()[tx];
            for (int fx = 0; fx < cacheIndices.length; fx++) {
                // Stops at the first active feature in enum order, so later features are not
                // marked for this token here.
                boolean active = evaluators[fx].active(tx, token);
                if (active) {
                    cache[tx][fx] = true;
                    break;
                }
            }
        }
    }
}

/*
 * Builds a ready T5ModelTokenDecoder for a Model by choosing feature evaluators from the feature
 * kinds the model reports. It adds one evaluator for each aspect name and one for each boolean
 * aspect name. The evaluators keep the order in which they are added. The decoder receives the
 * list and the model, and only then is initialized.
 */
package com.dorrolia.rosette.rex.apne;

import com.google.common.collect.Lists;

import java.util.List;

public final class DecoderFactory {

    private DecoderFactory() {
    }

    public static T5ModelTokenDecoder newDecoder(Model model) {
        // One coordinator instance is passed to the transition, orthographic and consistency
        // evaluators, so all three share the same object.
        NonWordFeatureCoordinator coord = new NonWordFeatureCoordinator();

        List<FeatureEvaluator> evals = Lists.newArrayList();
        if (model.hasTransitionFeatures()) {
            evals.add(new TransitionFeatureEvaluator(model, coord));
        }
        if (model.hasWordClassFeatures()) {
            evals.add(new WordClassFeatureEvaluator());
        }

        for (String aspectName : model.getAspectFeatureMap().keySet()) {
            evals.add(new AspectFeatureEvaluator(model, aspectName));
        }

        for (String aspectName : model.getBooleanAspectFeatureMap().keySet()) {
            evals.add(new BooleanAspectFeatureEvaluator(model, aspectName));
        }

        // Added unconditionally, so the evaluator list always holds at least this word evaluator.
        evals.add(new WordFeatureEvaluator(model));

        if (model.hasOrthographicFeatures()) {
            evals.add(new OrderedOrthographicFeatureEvaluator(model, coord));
        }

        if (model.hasConsistencyFeatures()) {
            evals.add(new ConsistencyFeatureEvaluator(model, coord));
        }

        T5ModelTokenDecoder decoder = new T5ModelTokenDecoder();
        decoder.setFeatureEvaluators(evals);
        decoder.setModel(model);

        decoder.initialize();

        return decoder;
    }
}

/*
 * Returns a precomputed score from the decoder state's aspect parameter table, indexed by token,
 * by the named aspect's slot, and by candidate tag; the previous tag is ignored, and a name
 * missing from the model leaves info null.
 */
package com.dorrolia.rosette.rex.apne;

public class AspectFeatureEvaluator implements FeatureEvaluator {

    private AspectFeatureInfo info;
    
    public AspectFeatureEvaluator(Model model, String name) {
        info = model.getAspectFeatureMap().get(name);
    }
    
    @Override
    public void cacheActivation(DecoderState state) {
    }

    @Override
    public float parameter(DecoderState state, int tokenIndex, int prevTag, int tag) {
        return state.getAspectFeatureParameters()[tokenIndex][info.getIndex()][tag];
    }
}

/*
 * Scores a tag by returning that tag's parameter when the token's named boolean aspect is set, and
 * 0 otherwise; the slot index and parameter array are fetched from the model once, at
 * construction.
 */
package com.dorrolia.rosette.rex.apne;

public class BooleanAspectFeatureEvaluator implements FeatureEvaluator {
    private int index;
    private float[] values;

    public BooleanAspectFeatureEvaluator(Model model, String name) {
        BooleanAspectFeatureInfo info = model.getBooleanAspectFeatureMap().get(name);
        index = info.getIndex();
        values = info.getParameters();
    }
    
    @Override
    public void cacheActivation(DecoderState state) {
    }

    @Override
    public float parameter(DecoderState state, int tokenIndex, int prevTag, int tag) {
        if (state.getBooleanAspects()[tokenIndex][index]) {
            return values[tag];
        }
        return 0;
    }
}

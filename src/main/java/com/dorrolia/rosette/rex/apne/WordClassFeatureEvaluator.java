/*
 * Scores a tag at a position from word-class parameters held in DecoderState: each position maps a
 * word-class file name to a matrix whose rows are WordClassFeatures ordinals and whose columns are
 * tags. parameter adds the WordClassInTag row of this position, the NextWordClassInTag row of the
 * next position and the PrevWordClassInTag row of the previous one, leaving out neighbours beyond
 * the padded ends. prevTag is used only in logging.
 */
package com.dorrolia.rosette.rex.apne;

import java.util.Map;

/**
 * Two assumptions here:  the word class file names are keys into per-token maps of
 * parameter matrices, and the set of word classes files is the same for
 * every sentence. 
 *
 */
public class WordClassFeatureEvaluator implements FeatureEvaluator {   
    
    
    public WordClassFeatureEvaluator() {
    }
           
    @Override
    public void cacheActivation(DecoderState state) {
    }

    private void log(WordClassFeatures feature, int tokenIndex, final int prevTag, final int tag, float param) {
        if (DecodeLogger.debugLogEnabled()) {
            DecodeLogger.param(feature.name(), tokenIndex, prevTag, tag, param);
        }
    }

    @Override
    public float parameter(DecoderState state, final int tokenIndex, final int prevTag, final int tag) {
        // The end padding has no next position to read.
        boolean lastToken = tokenIndex == state.getTokens().length - 1;
        float paramSum = 0;
        float param = parameterSingleFeature(state, tokenIndex, tag, WordClassFeatures.WordClassInTag);
        log(WordClassFeatures.WordClassInTag, tokenIndex, prevTag, tag, param);
        paramSum += param;
        if (!lastToken) {
            param = parameterSingleFeature(state, tokenIndex + 1, tag, WordClassFeatures.NextWordClassInTag);
            log(WordClassFeatures.NextWordClassInTag, tokenIndex, prevTag, tag, param);            
            paramSum += param;
        }
        if (tokenIndex != 0) {
            param = parameterSingleFeature(state, tokenIndex - 1, tag, WordClassFeatures.PrevWordClassInTag);
            log(WordClassFeatures.PrevWordClassInTag, tokenIndex, prevTag, tag, param);
            paramSum += param;
        }
        return paramSum;           
    }

    /**
     * Sums the row over every sorted file name, so each position's map needs an entry for every
     * one of them.
     */
    public float parameterSingleFeature(DecoderState state, int tokenIndex, final int tag, WordClassFeatures feature) {
        Map<String, FloatMatrix> thisWordFeatures = state.getWordClassFeatureParameters().get(tokenIndex);
        float sum = 0;
        for (String fileName: state.getSortedWordClassFileNames()) {
            sum += thisWordFeatures.get(fileName).get(feature.ordinal(), tag);
        }
        return sum;
    }
    
}

/*
 * Scores a tag at a position from DecoderState's per-position word parameter matrices, whose rows
 * are word features and whose columns are tags. The constructor looks up each WordFeatures
 * constant's row index in the model once. parameter then adds WordInTag and WordInReducedTag from
 * this position, FirstWordInTag at position 1, NextWordInTag from the next position's matrix and
 * PrevWordInTag from the previous one. WordPreviouslySeenInTag is added when the model has it and
 * the state reports the word was seen in this tag in the document; prevTag is used only in
 * logging.
 */
package com.dorrolia.rosette.rex.apne;

import java.util.Map;

/**
 * Evaluate the word-wise part of the model for a token.
 *
 */
public class WordFeatureEvaluator implements FeatureEvaluator {
    /**
     * Row index per WordFeatures ordinal; a feature the model lacks keeps the default 0, so
     * lookups for it read row 0.
     */
    private int[] featureIndexMap = new int[WordFeatures.values().length];
    /**
     * Set only when the model defines WordPreviouslySeenInTag.
     */
    private boolean consistencyFeature;

    public WordFeatureEvaluator(Model model) {
        Map<String, WordFeatureInfo> wordFeatureMap = model.getWordFeatureMap();
        for (WordFeatures f : WordFeatures.values()) {
            WordFeatureInfo modelFeatureInfo = wordFeatureMap.get(f.name());
            if (modelFeatureInfo == null) {
                // not legal in this model, but maybe in others.
                continue;
            }
            if (f == WordFeatures.WordPreviouslySeenInTag) {
                consistencyFeature = true;
            }
            this.featureIndexMap[f.ordinal()] = modelFeatureInfo.getIndex();
        }
    }

    @Override
    public void cacheActivation(DecoderState state) {
    }

    private void log(WordFeatures feature, int tokenIndex, final int prevTag, final int tag, float param) {
        if (DecodeLogger.debugLogEnabled()) {
            DecodeLogger.param(feature.name(), tokenIndex, prevTag, tag, param);
        }
    }

    @Override
    public float parameter(DecoderState state, final int tokenIndex, final int prevTag, final int tag) {
        // The end padding has no next position and position 0 has no previous one, so those
        // neighbour reads are skipped.
        boolean lastToken = tokenIndex == state.getTokens().length - 1;
        float paramSum = 0;
        ModelWordParameters thisWordFeatures = state.getWordFeatureParameters()[tokenIndex];
        int wordInTagIndex = this.featureIndexMap[WordFeatures.WordInTag.ordinal()];
        float param = thisWordFeatures.getParams().get(wordInTagIndex, tag);

        log(WordFeatures.WordInTag, tokenIndex, prevTag, tag, param);
        paramSum += param;

        param = thisWordFeatures.getParams().get(this.featureIndexMap[WordFeatures.WordInReducedTag.ordinal()], tag);
        log(WordFeatures.WordInReducedTag, tokenIndex, prevTag, tag, param);
        paramSum += param;

        // start of sentence - well, after the hidden 0 token
        if (tokenIndex == 1) {
            param = thisWordFeatures.getParams().get(this.featureIndexMap[WordFeatures.FirstWordInTag.ordinal()], tag);
            log(WordFeatures.FirstWordInTag, tokenIndex, prevTag, tag, param);
            paramSum += param;
        }
        if (!lastToken) {
            param = state.getWordFeatureParameters()[tokenIndex + 1].getParams().get(this.featureIndexMap[WordFeatures.NextWordInTag.ordinal()], tag);
            log(WordFeatures.NextWordInTag, tokenIndex, prevTag, tag, param);            
            paramSum += param;
        }
        if (tokenIndex != 0) {
            param = state.getWordFeatureParameters()[tokenIndex - 1].getParams().get(this.featureIndexMap[WordFeatures.PrevWordInTag.ordinal()], tag);
            log(WordFeatures.PrevWordInTag, tokenIndex, prevTag, tag, param);            
            paramSum += param;
        }
        // Only applies when the model has the WordPreviouslySeenInTag feature.
        if (consistencyFeature && tokenIndex != 0 && !lastToken) {
            // The lookup takes the token text at this position, not its parameter matrix.
            if (state.wasWordPreviouslySeenInTagInDocument(state.getTokens()[tokenIndex], tag)) {
                param = thisWordFeatures.getParams().get(this.featureIndexMap[WordFeatures.WordPreviouslySeenInTag.ordinal()], tag);
                log(WordFeatures.WordPreviouslySeenInTag, tokenIndex, prevTag, tag, param);
                paramSum += param;
            }
        }
        return paramSum;
    }
}

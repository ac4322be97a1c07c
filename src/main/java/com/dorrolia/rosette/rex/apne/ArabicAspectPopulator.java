/*
 * Fills Arabic aspect slots for one token from its first morphological analysis: prefix, suffix
 * and lemma strings, plus a definite-article boolean. The constructor looks up each slot index by
 * name in the model's feature maps, and an index stays -1 when the model lacks that feature.
 * getAspects writes into caller-owned arrays at those indices.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

public class ArabicAspectPopulator extends AspectPopulator {
    /**
     * getAspects writes to these indices without checking them, so an index still at -1 makes it
     * throw ArrayIndexOutOfBoundsException.
     */
    private int arabicDefiniteArticleBooleanAspectIndex = -1;
    private int arabicPrefixAspectIndex = -1;
    private int arabicSuffixAspectIndex = -1;
    private int arabicLemmaAspectIndex = -1;

    public ArabicAspectPopulator(Model model) {
        BooleanAspectFeatureInfo defaFeatInfo =
            model.getBooleanAspectFeatureMap().get("defa");
        if (defaFeatInfo != null) {
            arabicDefiniteArticleBooleanAspectIndex = defaFeatInfo.getIndex();
        }
        AspectFeatureInfo prefixFeatInfo = model.getAspectFeatureMap().get("prefix");
        if (prefixFeatInfo != null) {
            arabicPrefixAspectIndex = prefixFeatInfo.getIndex();
        }
        AspectFeatureInfo suffixFeatInfo = model.getAspectFeatureMap().get("suffix");
        if (suffixFeatInfo != null) {
            arabicSuffixAspectIndex = suffixFeatInfo.getIndex();
        }
        AspectFeatureInfo lemmaFeatInfo = model.getAspectFeatureMap().get("lemma");
        if (lemmaFeatInfo != null) {
            arabicLemmaAspectIndex = lemmaFeatInfo.getIndex();
        }
    }

    @Override
    void getAspects(Token token, String[] aspects, boolean[] booleanAspects) {
        MorphoAnalysis morphoAnalysis = null;
        if (token.getAnalyses() != null && token.getAnalyses().size() > 0) {
            // get first morphological analysis
            morphoAnalysis = token.getAnalyses().get(0);
        }

        // A token with a null or empty analysis list leaves morphoAnalysis null, and this call
        // then throws RosetteRuntimeException.
        validateMorphoAnalysis(morphoAnalysis);

        // Throws ClassCastException if the first analysis is not an ArabicMorphoAnalysis.
        ArabicMorphoAnalysis analysis = (ArabicMorphoAnalysis)morphoAnalysis;
        // Only the first prefix and the first suffix are used; an empty list throws here.
        aspects[arabicPrefixAspectIndex] = analysis.getPrefixes().get(0);
        aspects[arabicSuffixAspectIndex] = analysis.getSuffixes().get(0);

        aspects[arabicLemmaAspectIndex] = analysis.getLemma();

        // The flag is only ever set to true and never cleared, so the caller's boolean array must
        // start out false for each token.
        for (String apos : analysis.getPrefixTags()) {
            if ("DET".equals(apos)) {
                booleanAspects[arabicDefiniteArticleBooleanAspectIndex] = true;
                break;
            }
        }
    }
}

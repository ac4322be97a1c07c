/*
 * Fills the lemma aspect slot for a token from its first morphological analysis, if there is one.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

public class KoreanAspectPopulator extends AspectPopulator {

    private int lemmaAspectIndex;

    public KoreanAspectPopulator(Model model) {
        // If the model has no "lemma" aspect feature, get returns null and this throws
        // NullPointerException.
        this.lemmaAspectIndex = model.getAspectFeatureMap().get("lemma").getIndex();
    }

    @Override
    void getAspects(Token token, String[] aspects, boolean[] booleanAspects) {

        MorphoAnalysis morphoAnalysis = null;
        if (token.getAnalyses() != null && token.getAnalyses().size() > 0) {
            morphoAnalysis =  token.getAnalyses().get(0);
        }
        // Called even when there is no analysis, so it may receive null. In that case the lemma
        // slot in aspects is left unchanged.
        validateMorphoAnalysis(morphoAnalysis);
        if (morphoAnalysis != null) {
            aspects[lemmaAspectIndex] = morphoAnalysis.getLemma();
        }
    }
}

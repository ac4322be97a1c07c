/*
 * Strips Arabic preposition and conjunction prefixes from the first token of an entity, using that
 * token's first morphological analysis; every other token keeps its text unchanged.
 */
package com.dorrolia.rosette.rex.normalizer;

import com.google.common.collect.Lists;
import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

import java.util.List;

public class ArabicEntityNormalizer extends EntityNormalizer {

    @Override
    protected String normalize(Token token, boolean firstToken, boolean lastToken,
            String entityType) {
        if (!firstToken) {
            return token.getText();
        }
        
        // Assumes the token has at least one analysis and that it is an ArabicMorphoAnalysis;
        // otherwise the get or the cast throws.
        ArabicMorphoAnalysis analysis = (ArabicMorphoAnalysis) token.getAnalyses().get(0);
        List<String> prefixTags = analysis.getPrefixTags();
        List<String> allPrefixes = analysis.getPrefixes();
        return normalize(token.getText(), prefixTags, allPrefixes);
    }
    
    String normalize(String orig, List<String> prefixTags, List<String> allPrefixes) {
        List<String> prefixes = Lists.newArrayList();
        // Tags and prefixes are paired by index, so allPrefixes must be at least as long as
        // prefixTags.
        for(int i = 0; i < prefixTags.size(); i++) {
            String tag = prefixTags.get(i);
            if ("PREP".equals(tag) || "CONJ".equals(tag)) {
                prefixes.add(allPrefixes.get(i));
            }
        }

        String normalized = orig;
        // Each kept prefix is stripped at most once, because it is removed from the list after
        // use; for example, prefixes [w, b] turn "wbX" into "X".
        while (true) {
            String found = null;
            for (String prefix : prefixes) {
                if (normalized.startsWith(prefix)) {
                    found = prefix;
                    break;
                }
            }
            
            if (found == null) {
                break;
            }
            normalized = normalized.substring(found.length());
            prefixes.remove(found);
        }
        return normalized;
    }

}

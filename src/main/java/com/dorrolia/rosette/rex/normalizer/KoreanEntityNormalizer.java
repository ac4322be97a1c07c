package com.dorrolia.rosette.rex.normalizer;

import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KoreanEntityNormalizer extends EntityNormalizer {

    /**
     * This is anchored at the end, so a suffix is found only when it ends the string.
     */
    static Pattern suffixes = Pattern.compile("(氏|씨|기자)$");
    
    @Override
    public boolean active() {
        return true;
    }
    
    @Override
    protected String normalize(Token token, boolean firstToken, boolean lastToken, String entityType) {
        // Only the last token of an entity is normalized here. Other tokens keep their surface
        // text.
        if (!lastToken) {
            return token.getText();
        }
        // This assumes at least one analysis and that the first one is a MorphoAnalysis.
        MorphoAnalysis ma = token.getAnalyses().get(0);
        List<Token> comps = ma.getComponents();
        
        String normalized;
        
        // The lemma is used only if it is non-empty and a prefix of the text. Otherwise the
        // component texts are joined, and failing that the raw text is used.
        if (ma.getLemma() != null && !ma.getLemma().isEmpty() && token.getText().startsWith(ma.getLemma())) {
            normalized = ma.getLemma();
        } else if (comps != null && comps.size() > 0) {
            int len = comps.size();        
            // The capacity is only a hint, and the buffer grows if the joined text is longer.
            StringBuffer sb = new StringBuffer(token.getText().length()); //not sure if it can be longer
            for (int i = 0; i < len; i++) {
                sb.append(comps.get(i).getText());
            }
            normalized = sb.toString();
        } else {
            normalized = token.getText();
        }   
        
        if ("PERSON".equals(entityType)) {
            //look for one of the above suffixes and strip them
            //this is done to match it with a person that is not followed by these suffixes
            //NOTE: this destructive. We may lose valuable match information.  a longer term
            //solution is to allow matching any of a list of normalized forms.
            Matcher m = suffixes.matcher(normalized);
            // start() > 0 keeps a token that is only a suffix from becoming empty. "김씨" gives "김",
            // but "씨" stays "씨".
            if (m.find() && m.start() > 0) {
                return normalized.substring(0, m.start());
            }
        }
        
        return normalized;
    }
}

package com.dorrolia.rosette.rex.normalizer;

import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * Base class and factory for <code>EntityNormalizer</code> subclasses.
 */
public abstract class EntityNormalizer {

    /**
     * The factory methods set this field. normalizeTokenAt indexes into it.
     */
    protected List<Token> tokens;
    
    /**
     *  Create normalizer from AnnotatedText.
     * @param lang to use
     * @param annotatedText annotated
     * @return normalizer
     */
    public static EntityNormalizer createNormalizer(LanguageCode lang, AnnotatedText annotatedText) {
        EntityNormalizer en = createNormalizer(lang);
        en.tokens = annotatedText.getTokens();
        return en;
    }
    
    static EntityNormalizer createNormalizer(LanguageCode lang, List<Token> tokens) {
        EntityNormalizer en = createNormalizer(lang);
        en.tokens = tokens;
        return en;
    }
    
    private static EntityNormalizer createNormalizer(LanguageCode lang) {
        // A null language and any language without its own subclass both get the default
        // normalizer.
        if (lang == null) {
            return new DefaultEntityNormalizer();
        }
        switch (lang) {
        case ARABIC:
            return new ArabicEntityNormalizer();
        case KOREAN:
            return new KoreanEntityNormalizer();
        default:
            return new DefaultEntityNormalizer();
        }
    }
    
    //given a token, return its normalized form
    protected abstract String normalize(Token token, boolean firstToken, boolean lastToken, String entityType);
    
    /**
     * The base class is always active. DefaultEntityNormalizer overrides this to stay inactive
     * until activate() is called.
     */
    public boolean active() {
        return true;
    }
    
    public void activate() {
        //do nothing
    }

    /**
     * Normalize the token at the given index.
     * @param i index
     * @param firstToken whether it is the first token
     * @param lastToken whether it is the last token
     * @param entityType result type
     * @return token
     */
    public String normalizeTokenAt(int i, boolean firstToken, boolean lastToken, String entityType) {
        // i must be a valid index into the tokens given to createNormalizer.
        return normalize(tokens.get(i), firstToken, lastToken, entityType);
    }
    
    protected String getNormalized(Token t) {
        // The first normalized form is used. A null or empty list falls back to the raw text.
        if (t.getNormalized() != null && t.getNormalized().size() > 0) {
            return t.getNormalized().get(0);
        }
        return t.getText();
    }
    
}

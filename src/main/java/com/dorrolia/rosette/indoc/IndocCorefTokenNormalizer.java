package com.dorrolia.rosette.indoc;

import com.dorrolia.util.LanguageCode;

/**
 * 
 * Generic interface for a normalizer to run over tokens before passing them to {@link IndocCorefFinder}.
 * 
 */
public interface IndocCorefTokenNormalizer {

    /**
     * Return the normalized value of a token, in a language-specific manner.
     * 
     * @param token
     *            a token
     * @param langCode
     *            language code to use for locale-specific normalization
     * @return normalized token
     */
    String normalize(String token, LanguageCode langCode);

}

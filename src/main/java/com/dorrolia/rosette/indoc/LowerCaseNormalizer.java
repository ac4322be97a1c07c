/*
 * Normalizes each token by lowercasing it with the English locale, ignoring the given language
 * code.
 */
package com.dorrolia.rosette.indoc;

import com.dorrolia.util.LanguageCode;

import java.util.Locale;

public class LowerCaseNormalizer implements IndocCorefTokenNormalizer {

    @Override
    public String normalize(String token, LanguageCode langCode) {
        return token.toLowerCase(Locale.ENGLISH);
    }

}

package com.dorrolia.rosette.breaks;

import com.dorrolia.util.LanguageCode;

import java.text.BreakIterator;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells which languages have tokenization rules of their own.
 */
public final class TokenizerFactory {
    /**
     * Filled once when the class loads and never changed; callers get a read-only view.
     */
    private static final Set<LanguageCode> SUPPORTED_LANGUAGES;

    static {
        Set<String> localeLanguages = new HashSet<>();
        for (Locale locale : BreakIterator.getAvailableLocales()) {
            localeLanguages.add(locale.getLanguage());
        }
        EnumSet<LanguageCode> languages = EnumSet.noneOf(LanguageCode.class);
        for (LanguageCode language : LanguageCode.values()) {
            // Passing the code through Locale gives it the same form getLanguage gives the
            // available locales, so both sides compare like for like.
            if (localeLanguages.contains(new Locale(language.ISO639_1()).getLanguage())) {
                languages.add(language);
            }
        }
        SUPPORTED_LANGUAGES = Collections.unmodifiableSet(languages);
    }

    private TokenizerFactory() {
    }

    /**
     * @return the languages whose locale the platform's text boundary rules know
     */
    public static Set<LanguageCode> getSupportedLanguages() {
        return SUPPORTED_LANGUAGES;
    }
}

package com.dorrolia.rosette.breaks;

import com.dorrolia.util.LanguageCode;

import java.util.Locale;

/**
 * Creates sentence breakers.
 */
public class BreakerFactory {

    /**
     * @param language a language
     * @return true if sentence breaking has rules for the language; otherwise
     *     {@link LanguageCode#UNKNOWN}'s are used
     */
    public static boolean isLanguageSupported(LanguageCode language) {
        // Support means the platform's BreakIterator lists a locale with the same language;
        // TokenizerFactory works that set out once, when it loads.
        return TokenizerFactory.getSupportedLanguages().contains(language);
    }

    /**
     * @param language the language of the text
     * @param breakAtEnd if true, the end of the text is always the last break; otherwise only when a
     *     sentence ends there
     * @param useFragmentBoundaryDetector if true, a line break also ends a sentence, so headings
     *     and list items stand alone
     * @return a sentence breaker
     */
    public BufferSentenceBreaker createBufferSentenceBreaker(LanguageCode language, boolean breakAtEnd,
                                                             boolean useFragmentBoundaryDetector) {
        // A language without rules falls back to the root locale, the platform's language-neutral
        // rules.
        Locale locale = isLanguageSupported(language) ? new Locale(language.ISO639_1()) : Locale.ROOT;
        return new BufferSentenceBreaker(locale, breakAtEnd, useFragmentBoundaryDetector);
    }
}

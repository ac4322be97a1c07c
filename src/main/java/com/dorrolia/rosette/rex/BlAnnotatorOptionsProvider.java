/*
 * Builds the option map handed to a base-linguistics annotator for one language: NFKC
 * normalization is always turned off, fragment boundary detection is added only when requested,
 * and the language option and analysis flags are chosen per language. Callers construct it with a
 * language and call provide, which returns a new map on each call.
 */
package com.dorrolia.rosette.rex;

import com.google.common.collect.Maps;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.breaks.TokenizerFactory;
import com.dorrolia.util.LanguageCode;

import java.util.EnumMap;

class BlAnnotatorOptionsProvider {

    private LanguageCode language;
    private boolean fragmentBoundaryDetection;

    BlAnnotatorOptionsProvider(LanguageCode language) {
        this.language = language;
    }

    BlAnnotatorOptionsProvider(LanguageCode language, boolean useFragmentBoundaryDetector) {
        this.language = language;
        this.fragmentBoundaryDetection = useFragmentBoundaryDetector;
    }

    public EnumMap<BaseLinguisticsOption, String> provide() {
        EnumMap<BaseLinguisticsOption, String> blAnnotatorOptions = Maps.newEnumMap(BaseLinguisticsOption.class);
        blAnnotatorOptions.put(BaseLinguisticsOption.nfkcNormalize, "false");
        if (fragmentBoundaryDetection) {
            blAnnotatorOptions.put(BaseLinguisticsOption.fragmentBoundaryDetection, "true");
        }

        // language must be non-null, since a switch on a null enum value throws
        // NullPointerException.
        switch (language) {
            case ARABIC:
                // fall thru
            case KOREAN:
                blAnnotatorOptions.put(BaseLinguisticsOption.language, language.ISO639_3());
                blAnnotatorOptions.put(BaseLinguisticsOption.analyze, "true");
                blAnnotatorOptions.put(BaseLinguisticsOption.disambiguate, "true");
                break;
            // Every other language gets analyze=false. The language option is MALAY's code for the
            // zsm code, the language's own code for a tokenizer-supported language other than
            // HEBREW, and UNKNOWN's code otherwise, so HEBREW always ends up as UNKNOWN.
            default:
                blAnnotatorOptions.put(BaseLinguisticsOption.analyze, "false");
                if ("zsm".equals(language.ISO639_3())) {
                    blAnnotatorOptions.put(BaseLinguisticsOption.language, LanguageCode.MALAY.ISO639_3());
                } else if (TokenizerFactory.getSupportedLanguages().contains(language)
                        && language != LanguageCode.HEBREW) {
                    blAnnotatorOptions.put(BaseLinguisticsOption.language, language.ISO639_3());
                } else {
                    blAnnotatorOptions.put(BaseLinguisticsOption.language, LanguageCode.UNKNOWN.ISO639_3());
                }
                break;
        }
        return blAnnotatorOptions;
    }

}

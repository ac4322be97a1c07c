package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.databind.util.StdConverter;

/**
 * Converts a language code to its ISO 639-3 code.
 */
public class LanguageCodeSerializationConverter extends StdConverter<LanguageCode, String> {
    @Override
    public String convert(LanguageCode value) {
        // A LanguageCode value becomes its ISO 639-3 string.
        return value.ISO639_3();
    }
}

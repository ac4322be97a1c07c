package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a language code from its ISO 639 string.
 */
public class LanguageCodeDeserializer extends JsonDeserializer<LanguageCode> {
    @Override
    public LanguageCode deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        // Must accept the ISO 639-3 strings LanguageCodeSerializer writes, or languages would not
        // survive a round trip.
        return LanguageCode.lookupByISO639(jsonParser.getValueAsString());
    }
}

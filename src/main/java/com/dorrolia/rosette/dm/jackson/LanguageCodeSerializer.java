package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a language code as its ISO 639-3 string.
 */
public class LanguageCodeSerializer extends JsonSerializer<LanguageCode> {
    @Override
    public void serialize(LanguageCode languageCode, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException {
        // Always the ISO 639-3 form, whatever form was read, so output can differ from input that
        // used another ISO 639 code.
        jsonGenerator.writeString(languageCode.ISO639_3());
    }
}

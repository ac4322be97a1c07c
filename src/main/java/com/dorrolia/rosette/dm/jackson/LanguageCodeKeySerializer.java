package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * This is used as map keys need to be stringy.
 * NOTE: You need to stick a mixin in place
 */
public class LanguageCodeKeySerializer extends JsonSerializer<LanguageCode> {

    @Override
    public void serialize(LanguageCode languageCode, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException {
        // JSON object keys must be strings, so map keys are written as the ISO 639-3 code in
        // field-name position.
        jsonGenerator.writeFieldName(languageCode.ISO639_3());
    }

    @Override
    public Class<LanguageCode> handledType() {
        return LanguageCode.class;
    }
}

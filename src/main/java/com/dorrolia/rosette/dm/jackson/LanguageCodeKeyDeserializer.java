package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

/**
 * Reads a language code map key from its ISO 639 string.
 */
public class LanguageCodeKeyDeserializer extends KeyDeserializer {
    @Override
    public Object deserializeKey(String key, DeserializationContext context) {
        // Map keys are looked up the same way as values, so maps keyed by language read back like
        // single values.
        return LanguageCode.lookupByISO639(key);
    }
}

package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.rosette.dm.ListAttribute;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a list attribute as <code>{"itemType": "token", "items": [...]}</code>.
 */
@SuppressWarnings("rawtypes")
public class ListAttributeSerializer extends JsonSerializer<ListAttribute> {
    @Override
    public void serialize(ListAttribute list, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException {
        jsonGenerator.writeStartObject();
        // The item class's name with a lower-case first letter, the form the deserializer maps
        // back to a class.
        jsonGenerator.writeStringField("itemType", list.getItemJsonKey());
        jsonGenerator.writeArrayFieldStart("items");
        for (Object item : list) {
            // Each item goes through the provider, so it is written with the serializer for its
            // own runtime class.
            serializerProvider.defaultSerializeValue(item, jsonGenerator);
        }
        jsonGenerator.writeEndArray();
        jsonGenerator.writeEndObject();
    }
}

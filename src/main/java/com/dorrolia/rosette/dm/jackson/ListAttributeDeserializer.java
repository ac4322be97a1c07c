package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.rosette.dm.ListAttribute;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Reads the form {@link ListAttributeSerializer} writes. The item type names a class of the
 * data model package, so "entityMention" is read as {@code EntityMention}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListAttributeDeserializer extends JsonDeserializer<ListAttribute> {
    @Override
    public ListAttribute deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        // Reads the whole object first, because the item class comes from itemType and JSON does
        // not fix the order of itemType and items.
        JsonNode node = jsonParser.readValueAsTree();
        String itemType = node.path("itemType").asText();
        Class itemClass;
        try {
            // For example "entityMention" becomes com.dorrolia.rosette.dm.EntityMention. A missing
            // or empty itemType gives "", and charAt then throws; that exception is caught here as
            // well.
            itemClass = Class.forName(ListAttribute.class.getPackage().getName() + "."
                    + Character.toUpperCase(itemType.charAt(0)) + itemType.substring(1));
        } catch (ClassNotFoundException | StringIndexOutOfBoundsException e) {
            // Unless a problem handler supplies a value, Jackson throws InvalidFormatException
            // here.
            return (ListAttribute) context.handleWeirdStringValue(ListAttribute.class, itemType, "unknown item type");
        }
        ListAttribute.Builder builder = new ListAttribute.Builder(itemClass);
        // A missing items field yields an empty list.
        for (JsonNode item : node.path("items")) {
            builder.add(jsonParser.getCodec().treeToValue(item, itemClass));
        }
        return builder.build();
    }
}

package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every annotation: it carries extended properties, a map of name to value for
 * information that has no field of its own.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class BaseAttribute {
    private final Map<String, Object> extendedProperties;

    protected BaseAttribute() {
        this(null);
    }

    protected BaseAttribute(Map<String, Object> extendedProperties) {
        // Copied in insertion order and made read-only, so later changes to the caller's map don't
        // reach the annotation. The values are shared, and null gives an empty map.
        this.extendedProperties = extendedProperties == null
                ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(extendedProperties));
    }

    /**
     * An empty map is not written, and reads back as empty.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public Map<String, Object> getExtendedProperties() {
        return extendedProperties;
    }
}

package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.TextDomain;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public abstract class TranslatedTokensMixin {
    /**
     * The body is empty because Jackson uses only these annotations. Each JSON name maps to the
     * target class's constructor parameter in the same position.
     */
    @JsonCreator
    TranslatedTokensMixin(@JsonProperty("domain") TextDomain domain,
                          @JsonProperty("translations") List<String> translations,
                          @JsonProperty("extendedProperties") Map<String, Object> extendedProperties) {
    }
}

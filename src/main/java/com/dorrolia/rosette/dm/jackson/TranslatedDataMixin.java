package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.util.TextDomain;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public abstract class TranslatedDataMixin {
    /**
     * The body is empty because Jackson uses only these annotations. Each JSON name maps to the
     * target class's constructor parameter in the same position.
     */
    @JsonCreator
    TranslatedDataMixin(@JsonProperty("domain") TextDomain domain,
                        @JsonProperty("translation") String translation,
                        @JsonProperty("confidence") Double confidence,
                        @JsonProperty("extendedProperties") Map<String, Object> extendedProperties) {

    }
}

package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collections;
import java.util.List;

/**
 * A morphological analysis of a token: its lemma and, for a compound, its component tokens.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = MorphoAnalysis.class)
@JsonSubTypes(@JsonSubTypes.Type(ArabicMorphoAnalysis.class))
public class MorphoAnalysis extends BaseAttribute {
    private final String lemma;
    private final List<Token> components;

    /**
     * JSON without a "type" property reads as a plain MorphoAnalysis. ArabicMorphoAnalysis is
     * written and read under its unqualified class name.
     */
    @JsonCreator
    public MorphoAnalysis(@JsonProperty("lemma") String lemma, @JsonProperty("components") List<Token> components) {
        this.lemma = lemma;
        // Null becomes an empty list. A given list is wrapped, not copied.
        this.components = components == null ? Collections.<Token>emptyList() : Collections.unmodifiableList(components);
    }

    public String getLemma() {
        return lemma;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<Token> getComponents() {
        return components;
    }
}

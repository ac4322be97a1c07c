package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * An Arabic analysis adds the token's prefixes and suffixes, and a tag for each prefix, to the
 * lemma.
 */
public class ArabicMorphoAnalysis extends MorphoAnalysis {
    private final List<String> prefixes;
    private final List<String> suffixes;
    private final List<String> prefixTags;

    @JsonCreator
    public ArabicMorphoAnalysis(@JsonProperty("lemma") String lemma,
                                @JsonProperty("prefixes") List<String> prefixes,
                                @JsonProperty("suffixes") List<String> suffixes,
                                @JsonProperty("prefixTags") List<String> prefixTags) {
        // An Arabic analysis has no components; null gives it an empty list.
        super(lemma, null);
        this.prefixes = unmodifiable(prefixes);
        this.suffixes = unmodifiable(suffixes);
        this.prefixTags = unmodifiable(prefixTags);
    }

    /**
     * Null becomes an empty list. A given list is wrapped, not copied, so later changes the caller
     * makes to it show through.
     */
    private static List<String> unmodifiable(List<String> list) {
        return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
    }

    /**
     * Empty lists are left out of the JSON and read back as empty through the null case above.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getPrefixes() {
        return prefixes;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getSuffixes() {
        return suffixes;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getPrefixTags() {
        return prefixTags;
    }
}

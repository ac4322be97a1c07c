package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A token: its text, its span [startOffset, endOffset) of the document, its normalized forms and
 * its morphological analyses.
 */
public class Token extends BaseAttribute {
    private final String text;
    private final int startOffset;
    private final int endOffset;
    private final List<String> normalized;
    private final List<MorphoAnalysis> analyses;

    @JsonCreator
    public Token(@JsonProperty("text") String text,
                 @JsonProperty("startOffset") int startOffset,
                 @JsonProperty("endOffset") int endOffset,
                 @JsonProperty("normalized") List<String> normalized,
                 @JsonProperty("analyses") List<MorphoAnalysis> analyses,
                 @JsonProperty("extendedProperties") Map<String, Object> extendedProperties) {
        super(extendedProperties);
        this.text = text;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        // Null lists become empty, so the getters never return null. Given lists are wrapped, not
        // copied.
        this.normalized = normalized == null ? Collections.<String>emptyList() : Collections.unmodifiableList(normalized);
        this.analyses = analyses == null ? Collections.<MorphoAnalysis>emptyList() : Collections.unmodifiableList(analyses);
    }

    public String getText() {
        return text;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Empty lists are left out of the JSON and read back as empty through the null case above.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getNormalized() {
        return normalized;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<MorphoAnalysis> getAnalyses() {
        return analyses;
    }

    /**
     * Builds a {@link Token}.
     */
    public static class Builder {
        /**
         * Only text can change after construction. There is no setter for normalized forms; a
         * copied token keeps its own.
         */
        private String text;
        private final int startOffset;
        private final int endOffset;
        private final List<String> normalized;
        private final List<MorphoAnalysis> analyses;
        private final Map<String, Object> extendedProperties;

        public Builder(int startOffset, int endOffset, String text) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.text = text;
            this.normalized = new ArrayList<>();
            this.analyses = new ArrayList<>();
            // Null here gives the built token an empty extended properties map.
            this.extendedProperties = null;
        }

        /**
         * Starts from a copy of an existing token.
         */
        public Builder(Token token) {
            this.startOffset = token.startOffset;
            this.endOffset = token.endOffset;
            this.text = token.text;
            // Copies the lists, so analyses added through this builder don't show in the source
            // token.
            this.normalized = new ArrayList<>(token.normalized);
            this.analyses = new ArrayList<>(token.analyses);
            // Reuses the source's read-only map; the Token constructor copies it again.
            this.extendedProperties = token.getExtendedProperties();
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder analysis(MorphoAnalysis analysis) {
            analyses.add(analysis);
            return this;
        }

        public Token build() {
            return new Token(text, startOffset, endOffset, normalized, analyses, extendedProperties);
        }
    }
}

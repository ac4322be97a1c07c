package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text with its annotations: tokens, sentences, entity mentions and document metadata. An
 * annotation that no annotator has added is null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnnotatedText {
    private final String data;
    private final Map<String, List<String>> documentMetadata;
    private final ListAttribute<Token> tokens;
    private final ListAttribute<Sentence> sentences;
    private final ListAttribute<EntityMention> entityMentions;

    @JsonCreator
    public AnnotatedText(@JsonProperty("data") String data,
                         @JsonProperty("documentMetadata") Map<String, List<String>> documentMetadata,
                         @JsonProperty("tokens") ListAttribute<Token> tokens,
                         @JsonProperty("sentences") ListAttribute<Sentence> sentences,
                         @JsonProperty("entityMentions") ListAttribute<EntityMention> entityMentions) {
        this.data = data;
        // Metadata is never null: a missing map becomes empty, so callers can look entries up
        // directly. The map is copied in order and made read-only; the value lists are not copied.
        this.documentMetadata = documentMetadata == null
                ? Collections.<String, List<String>>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(documentMetadata));
        // An annotation stays null when absent, and NON_NULL then leaves it out of the JSON.
        this.tokens = tokens;
        this.sentences = sentences;
        this.entityMentions = entityMentions;
    }

    public CharSequence getData() {
        return data;
    }

    public Map<String, List<String>> getDocumentMetadata() {
        return documentMetadata;
    }

    public ListAttribute<Token> getTokens() {
        return tokens;
    }

    public ListAttribute<Sentence> getSentences() {
        return sentences;
    }

    public ListAttribute<EntityMention> getEntityMentions() {
        return entityMentions;
    }

    /**
     * Builds an {@link AnnotatedText}.
     */
    public static class Builder {
        private String data;
        private Map<String, List<String>> documentMetadata;
        private ListAttribute<Token> tokens;
        private ListAttribute<Sentence> sentences;
        private ListAttribute<EntityMention> entityMentions;

        /**
         * There is no metadata setter, so a text from a new Builder has empty metadata; only the
         * copying constructor carries metadata over.
         */
        public Builder() {
        }

        /**
         * Starts from an existing text, keeping its data and every annotation.
         */
        public Builder(AnnotatedText text) {
            // Shares the source's annotations and metadata. These are immutable, so neither text
            // can change the other.
            data = text.data;
            documentMetadata = text.documentMetadata;
            tokens = text.tokens;
            sentences = text.sentences;
            entityMentions = text.entityMentions;
        }

        public Builder data(CharSequence data) {
            // A null data throws NullPointerException here.
            this.data = data.toString();
            return this;
        }

        public Builder tokens(ListAttribute<Token> tokens) {
            this.tokens = tokens;
            return this;
        }

        public Builder sentences(ListAttribute<Sentence> sentences) {
            this.sentences = sentences;
            return this;
        }

        public Builder entityMentions(ListAttribute<EntityMention> entityMentions) {
            this.entityMentions = entityMentions;
            return this;
        }

        public AnnotatedText build() {
            return new AnnotatedText(data, documentMetadata, tokens, sentences, entityMentions);
        }
    }
}

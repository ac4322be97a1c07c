package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mention of an entity: the span [startOffset, endOffset) of the text, its type, where it came
 * from, its normalized form, its confidence and the id of its coreference chain.
 */
public class EntityMention extends BaseAttribute {
    private final int startOffset;
    private final int endOffset;
    private final String entityType;
    private final String source;
    private final String subsource;
    private final String normalized;
    /**
     * Boxed so that an absent confidence or chain id stays null rather than reading as zero.
     */
    private final Double confidence;
    private final Integer coreferenceChainId;

    /**
     * Offsets are taken as given. Nothing checks that startOffset <= endOffset or that both fall
     * inside the text.
     */
    @JsonCreator
    public EntityMention(@JsonProperty("startOffset") int startOffset,
                         @JsonProperty("endOffset") int endOffset,
                         @JsonProperty("entityType") String entityType,
                         @JsonProperty("source") String source,
                         @JsonProperty("subsource") String subsource,
                         @JsonProperty("normalized") String normalized,
                         @JsonProperty("confidence") Double confidence,
                         @JsonProperty("coreferenceChainId") Integer coreferenceChainId,
                         @JsonProperty("extendedProperties") Map<String, Object> extendedProperties) {
        super(extendedProperties);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.entityType = entityType;
        this.source = source;
        this.subsource = subsource;
        this.normalized = normalized;
        this.confidence = confidence;
        this.coreferenceChainId = coreferenceChainId;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getSource() {
        return source;
    }

    public String getSubsource() {
        return subsource;
    }

    public String getNormalized() {
        return normalized;
    }

    public Double getConfidence() {
        return confidence;
    }

    public Integer getCoreferenceChainId() {
        return coreferenceChainId;
    }

    /**
     * Builds an {@link EntityMention}.
     */
    public static class Builder {
        /**
         * The span and type are fixed when the builder is made. Every other field is optional and
         * starts null.
         */
        private final int startOffset;
        private final int endOffset;
        private final String entityType;
        private String source;
        private String subsource;
        private String normalized;
        private Double confidence;
        private Integer coreferenceChainId;
        /**
         * Kept in insertion order. The mention copies it on build, so the builder can go on
         * changing without touching mentions already built.
         */
        private final Map<String, Object> extendedProperties = new LinkedHashMap<>();

        public Builder(int startOffset, int endOffset, String entityType) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.entityType = entityType;
        }

        /**
         * Starts from a copy of an existing mention.
         */
        public Builder(EntityMention mention) {
            // Copies the extended properties into this builder's own map, so adding to them leaves
            // the original mention unchanged.
            this(mention.startOffset, mention.endOffset, mention.entityType);
            source = mention.source;
            subsource = mention.subsource;
            normalized = mention.normalized;
            confidence = mention.confidence;
            coreferenceChainId = mention.coreferenceChainId;
            extendedProperties.putAll(mention.getExtendedProperties());
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder subsource(String subsource) {
            this.subsource = subsource;
            return this;
        }

        public Builder normalized(String normalized) {
            this.normalized = normalized;
            return this;
        }

        public Builder confidence(Double confidence) {
            this.confidence = confidence;
            return this;
        }

        public Builder coreferenceChainId(Integer coreferenceChainId) {
            this.coreferenceChainId = coreferenceChainId;
            return this;
        }

        public Builder extendedProperty(String name, Object value) {
            // A later value for the same name replaces the earlier one. A null value stays as an
            // entry.
            extendedProperties.put(name, value);
            return this;
        }

        public EntityMention build() {
            return new EntityMention(startOffset, endOffset, entityType, source, subsource, normalized,
                    confidence, coreferenceChainId, extendedProperties);
        }
    }
}

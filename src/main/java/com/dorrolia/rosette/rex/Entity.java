/*
 * Mutable record of one entity mention: its character span, entity type, raw and normalized text,
 * source and subsource, coreference chain id, confidence, salience and partial-match flag. It can
 * be built empty and filled through setters, or seeded from an EntityMention. PositionComparator
 * orders entities by start offset, and toString and getEntityString render them.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.dm.EntityMention;

import java.util.Comparator;
import java.util.List;

class Entity {
    private int startOffset;
    private int endOffset;
    private String entityType;
    private String rawEntity;
    private String normalizedEntity;
    private List<String> normalizedTokens;

    // -1 represents chains that have no coref markup.
    private int chainId = -1;

    private String source;
    private String subsource;
    private String resolvedEntity;
    /**
     * confidence and salience stay at -1 until their setters are called.
     */
    private float confidence = -1;
    private float salience = -1;
    private boolean partialMatch;

    public Entity() {
    }

    /**
     * Copies the span, type, source, subsource and normalized text; rawEntity, normalizedTokens,
     * resolvedEntity, confidence, salience and partialMatch keep their defaults. chainId is copied
     * only when the mention's chain id is non-null, since unboxing a null Integer would throw.
     */
    public Entity(EntityMention em) {
        startOffset = em.getStartOffset();
        endOffset = em.getEndOffset();
        entityType = em.getEntityType();
        source = em.getSource();
        subsource = em.getSubsource();
        normalizedEntity = em.getNormalized();
        if (em.getCoreferenceChainId() != null) {
            chainId = em.getCoreferenceChainId();
        }
    }

    /**
     * Sorts by start offset alone, in ascending order; entities with the same start compare equal
     * whatever their end offsets.
     */
    static class PositionComparator implements Comparator<Entity> {
        @Override
        public int compare(Entity o1, Entity o2) {
            return o1.getStartOffset() - o2.getStartOffset();
        }
    }

    int getStartOffset() {
        return startOffset;
    }

    void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    int getEndOffset() {
        return endOffset;
    }

    void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    String getEntityType() {
        return entityType;
    }

    void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    String getRawEntity() {
        return rawEntity;
    }

    void setRawEntity(String rawEntity) {
        this.rawEntity = rawEntity;
    }

    String getNormalizedEntity() {
        return normalizedEntity;
    }

    void setNormalizedEntity(String normalizedEntity) {
        this.normalizedEntity = normalizedEntity;
    }

    List<String> getNormalizedTokens() {
        return normalizedTokens;
    }

    void setNormalizedTokens(List<String> normalizedTokens) {
        this.normalizedTokens = normalizedTokens;
    }

    int getChainId() {
        return chainId;
    }

    void setChainId(int id) {
        this.chainId = id;
    }

    String getResolvedEntity() {
        return resolvedEntity;
    }

    void setResolvedEntity(String resolvedEntity) {
        this.resolvedEntity = resolvedEntity;
    }

    String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }

    String getSubsource() {
        return subsource;
    }

    void setSubsource(String subsource) {
        this.subsource = subsource;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public boolean isPartialMatch() {
        return partialMatch;
    }

    public void setPartialMatch(boolean partialMatch) {
        this.partialMatch = partialMatch;
    }

    @Override
    public String toString() {
        // With a non-empty subsource, an entity of type T spanning 3 to 8 with source s and
        // subsource u prints as "T, [3, 8), text (s:u)"; otherwise only the source appears in the
        // parentheses.
        if (subsource != null && !subsource.isEmpty()) {
            return String.format("%s, [%d, %d), %s (%s:%s)", entityType, startOffset, endOffset, getEntityString(), source, subsource);
        } else {
            return String.format("%s, [%d, %d), %s (%s)", entityType, startOffset, endOffset, getEntityString(), source);
        }
    }

    /**
     * Prefers the normalized text and falls back to the raw text, which may also be null.
     */
    public String getEntityString() {
        if (normalizedEntity == null) {
            return rawEntity;
        }
        return normalizedEntity;
    }

    public void setSalience(float salience) {
        this.salience = salience;
    }

    public float getSalience() {
        return salience;
    }
}

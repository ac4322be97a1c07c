/*
 * An immutable value pairing an entity type and a source string with an integer weight. All three
 * are set in the constructor and never change. equals and hashCode use all three, so instances can
 * serve as hash keys or set members, and a null type or source matches only another null.
 */
package com.dorrolia.rosette.rex.config;

import com.google.common.base.Objects;

/**
 * Class to hold (entity-type, pattern-source) : weight triples
 */
public class RedactorWeight {
    private final String entityType;
    private final String source;
    private final int weight;

    public RedactorWeight(String entityType, String source, int weight) {
        this.entityType = entityType;
        this.source = source;
        this.weight = weight;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getSource() {
        return source;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RedactorWeight that = (RedactorWeight) o;

        // Objects.equal boxes the two ints and compares them by value.
        return Objects.equal(weight, that.weight) && Objects.equal(entityType, that.entityType) && Objects.equal(source, that.source);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(entityType, source, weight);
    }
}

package com.dorrolia.rosette.indoc;

/**
 * 
 * Rule that determines whether two entities are compatible with one another according to some property; if two entities violate any rule they will be prohibited from being in the same chain.
 * 
 */
public interface ChainingViolationRule {
    /**
     * Returns whether candidate and entity violate this rule, which prevents them from being in the same chain.
     * 
     * @param entity
     *            an entity
     * @param candidate
     *            another entity to test
     * @return true if the two entities violate this rule, false otherwise
     */
    boolean isViolation(Entity entity, Entity candidate);
}

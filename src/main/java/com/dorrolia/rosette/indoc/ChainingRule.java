package com.dorrolia.rosette.indoc;

/**
 * 
 * Rule that determines part of the compatibility of the properties of an entity with those of a candidate linked entity.
 * 
 */
public interface ChainingRule {
    /**
     * Returns whether candidate could, in principle, be in the same chain as entity.
     * 
     * @param entity
     *            an entity
     * @param candidate
     *            another entity to test
     * @return true if the two entities could be in the same chain, false otherwise
     */
    boolean isChainable(Entity entity, Entity candidate);
}

package com.dorrolia.rosette.indoc;

import java.util.Set;

/**
 * Blocks chaining across types, unless both types are in allowedTypes.
 */
public class EntityTypeViolationRule implements ChainingViolationRule {

    Set<String> allowedTypes;
    
    /**
     * 
     * @param allowedTypes  list of types which are allowed to co-occur in chains, in addition to those of the same type
     */
    public EntityTypeViolationRule(Set<String> allowedTypes) {
        this.allowedTypes = allowedTypes;
    }
    
    
    @Override
    public boolean isViolation(Entity entity, Entity candidate) {
        String entType = entity.getEntityType();
        String candType = candidate.getEntityType();
        // Same-type pairs never violate, whatever allowedTypes holds.
        if (entType.equals(candType)) {
            return false;
        }
        if (allowedTypes.contains(entType) && allowedTypes.contains(candType)) {
            return false;
        }
        return true;
    }

}

package com.dorrolia.rosette.rex;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Filter detected named entities - used to suppress entity categories that the user requests
 * to be suppressed.
 */

class TypeFilter {
    /**
     * Matched against Entity.getEntityType by Set.contains, so the entries must be the mapped
     * labels exactly.
     */
    private final Set<String> excludedEntityTypes;

    public TypeFilter(Set<String> suppressedTypes) {
        this.excludedEntityTypes = suppressedTypes;
    }

    /**
     * Method to filter entities of types that have been specified to be suppressed.
     *
     * @param entities The list of all entities that have been detected
     * @return filteredEntities A list of named entities with excluded types removed
     */
    public List<Entity> filterExcludedEntityTypes(List<Entity> entities) {
        // An empty set returns the very list passed in. Otherwise a new list is returned and the
        // input is left unchanged.
        if (this.excludedEntityTypes.isEmpty()) {
            return entities;
        } else {
            List<Entity> filteredEntities = new LinkedList<Entity>();

            for (Entity e : entities) {
                if (!this.excludedEntityTypes.contains(e.getEntityType())) {
                    filteredEntities.add(e);
                }
            }

            return filteredEntities;
        }
    }
}

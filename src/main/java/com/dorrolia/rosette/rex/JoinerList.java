package com.dorrolia.rosette.rex;

import java.util.ArrayList;
import java.util.List;

/**
 * A JoinerList is a {@link List} of {@link Joiner}s, with an API that
 * enables the join process to be run conveniently by {@link EntityProvider}.
 */
final class JoinerList {
    /**
     * Joiners are tried in insertion order; the first that matches decides the joined type.
     */
    private final List<Joiner> joiners = new ArrayList<>();
    // The result of a match is conveyed through this non-final field,
    // so match cannot be run safely on the same JoinerList instance
    // in different threads!
    private String joined; // register for match result
    
    void addJoiner(Joiner j) {
        this.joiners.add(j);
    }
    
    /**
     * Adjacency length is the gap between left end and right start; overlapping entities give a
     * negative length.
     */
    boolean matches(Entity leftEntity, Entity rightEntity, char[] input) {
        for (Joiner joiner: this.joiners) {
            if (joiner.matches(leftEntity.getEntityType(),
                               rightEntity.getEntityType(),
                               input,
                               leftEntity.getEndOffset(), 
                               rightEntity.getStartOffset() - leftEntity.getEndOffset())) {
                this.joined = joiner.getJoined();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the type from the last successful matches call; it is stale or null otherwise.
     */
    String getJoinedType() {
        return this.joined;
    }
}

/*
 * Picks which of several overlapping entity spans to keep. redact copies the input, orders the
 * copy by position and passes it to redactSortedEntities, which splits it into clusters of chained
 * overlaps. Each cluster goes to redactGroup, which ranks it with the length-first or weight-first
 * comparator and greedily keeps spans that overlap no better-ranked kept span. Weights come from a
 * map keyed by type, tab, source, and unlisted keys get 10.
 */
package com.dorrolia.rosette.rex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements the REX redaction logic. The key is how to decide which
 * to keep among overlapping matches: ranking is by length or by
 * type/source weight, depending on configuration.
 */
final class Redactor {
    private static final Integer DEFAULT_WEIGHT = 10;
    private static final Comparator<Entity> POSITION_COMPARATOR = new Entity.PositionComparator();
    private final Map<String, Integer> entityWeights;
    private final Comparator<Entity> primaryComparator;

    private class LengthComparator implements Comparator<Entity> {

        /**
         * Longer spans sort first, and ties go to the higher weight; for example, [0,6) comes
         * before [0,4) because 6 - 4 = 2 is positive.
         */
        public int compare(Entity o1, Entity o2) {
            int lengthDiff = (o2.getEndOffset()-o2.getStartOffset()) - (o1.getEndOffset()-o1.getStartOffset());
            if (lengthDiff != 0) {
                return lengthDiff;
            }
            return getWeight(o2) - getWeight(o1);
        }
    }

    private class WeightComparator implements Comparator<Entity> {

        public int compare(Entity o1, Entity o2) {
            int weightDiff = getWeight(o2) - getWeight(o1);
            if (weightDiff != 0) {
                return weightDiff;
            }
            // same weight, longest
            return (o2.getEndOffset()-o2.getStartOffset()) - (o1.getEndOffset()-o1.getStartOffset());
        }
    }

    Redactor(Map<String, Integer> entityWeights, boolean preferLength) {
        this.entityWeights = entityWeights;
        if (preferLength) {
            this.primaryComparator = new LengthComparator();
        } else {
            this.primaryComparator = new WeightComparator();
        }
    }

    /**
     * Spans are half-open: [0,5) and [5,8) give min 5 minus max 5 = 0, so they do not overlap,
     * while [0,5) and [3,8) give 5 - 3 = 2, so they do.
     */
    private boolean overlaps(int start1, int end1, int start2, int end2) {
        return Math.min(end1, end2) - Math.max(start1, start2) > 0;
    }

    private int getWeight(Entity entity) {
        String key = entity.getEntityType() + "\t" + entity.getSource();
        if (entityWeights.containsKey(key)) {
            return entityWeights.get(key);
        }
        return DEFAULT_WEIGHT;
    }

    private List<Entity> redactGroup(List<Entity> entities) {
        // Rank the entities with the primary comparator, then drop
        // every entity that overlaps a better-ranked one.
        if (entities.size() < 2) {
            return entities;
        }
        // Sorting reorders the caller's group list in place, and the survivors come out in rank
        // order.
        Collections.sort(entities, primaryComparator);
        for (int i = 0; i < entities.size(); i++) {
            int j = i + 1;
            while (j < entities.size()) {
                if (overlaps(entities.get(i).getStartOffset(),
                        entities.get(i).getEndOffset(),
                        entities.get(j).getStartOffset(),
                        entities.get(j).getEndOffset())) {
                    // j is not advanced after a removal because the next entity has shifted into
                    // index j; each kept entity at i outranks every entity it removes.
                    entities.remove(j);
                } else {
                    j++;
                }
            }
        }
        return entities;
    }

    List<Entity> redact(List<Entity> entities) {
        List<Entity> es = new ArrayList<Entity>();
        es.addAll(entities);
        Collections.sort(es, POSITION_COMPARATOR);
        return redactSortedEntities(es);
    }

    /**
     * Expects input ordered by start offset; lists of fewer than two entries come back as they
     * are. For spans [0,5), [3,8), [10,12): the first opens a group ending at 5, [3,8) starts
     * before 5 and stretches the end to 8, and [10,12) starts at 10, so [0,5) and [3,8) are
     * resolved together and [10,12) on its own.
     */
    List<Entity> redactSortedEntities(List<Entity> entities) {
        if (entities.size() < 2) {
            return entities;
        }

        List<Entity> redactedResults = new ArrayList<Entity>();
        List<Entity> group = new ArrayList<Entity>();
        int groupEnd = 0;
        for (Entity entity : entities) {
            int curStart = entity.getStartOffset();
            int curEnd = entity.getEndOffset();
            if (curStart < groupEnd) {
                groupEnd = Math.max(groupEnd, curEnd);
            } else {

                // We have advanced to a new group,
                // so run redaction on the collected group.
                redactedResults.addAll(redactGroup(group));
                group.clear();
                groupEnd = curEnd;
            }
            group.add(entity);
        }
        redactedResults.addAll(redactGroup(group));
        return redactedResults;
    }
}

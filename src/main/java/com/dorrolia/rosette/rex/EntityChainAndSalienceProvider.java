package com.dorrolia.rosette.rex;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Groups entities by coreference chain id and gives every member of a chain the same salience.
 */
class EntityChainAndSalienceProvider {
    private List<Entity> entities;
    private Map<Integer, List<Integer>> entityChains;

    public EntityChainAndSalienceProvider(List<Entity> entities) {
        this.entities = entities;
    }

    public Map<Integer, List<Integer>> getEntityChains() {
        return entityChains;
    }

    protected void populateEntityChains() {
        // A TreeMap keeps the chains ordered by id. All entities without a chain share the key -1,
        // so they form one chain.
        entityChains = Maps.newTreeMap();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);

            // we could use an unboxed primitive int -> ArrayList hashtable
            int corefID = entity.getChainId();
            if (entityChains.containsKey(corefID)) {
                // we could use a resizeable int array for this
                entityChains.get(corefID).add(i);
            } else {
                List<Integer> chain = Lists.newArrayList();
                chain.add(i);
                entityChains.put(corefID, chain);
            }
        }
    }


    /**
     * Models salience from the following observed data:
     *
     * 1. Number of times the coreference chain occurs
     * 2. Distance from the start of the document of the first occurrence of the entity
     * 3. Length (in characters) of the document, to normalize 2
     *
     * Every entity of a chain gets the salience 1 * (1 - 2/3)^(3/500), where 3/500 is
     * an integer division.
     */

    protected void populateSalience(int docLength) {
        populateEntityChains();
        for (Map.Entry<Integer, List<Integer>> entry : entityChains.entrySet()) {
            List<Integer> chain = entry.getValue();
            // easiest formula considered, number of times chain occurs with distance
            //  into document of first occurrence normalized relative to key point
            //  in document
            double salience = chain.size() * Math.pow((1.0 - ((double) entities.get(chain.get(0))
                .getStartOffset() / docLength)), (docLength / EntityProvider.AVG_LENGTH_OF_LARGE_DOCS));

            // we can probably further normalize the above by dividing by chain size,
            // and then maximizing

            for (int i = 0; i < chain.size(); i++) {
                entities.get(chain.get(i)).setSalience((float) salience);
            }
        }
    }
}

package com.dorrolia.rosette.indoc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for finding fully-chainable in-document co-reference chains over a list of Entity objects.
 * 
 */
public final class IndocCorefFinder {

    private static final Logger LOG = LoggerFactory.getLogger(IndocCorefFinder.class);
    private final List<Entity> originalEntities;
    private final List<Entity> entities;

    /**
     * keeps track of which earlier entity in entities each entity connects to, or -1 if unconnected
     */
    private final int[] preceding;
    /**
     * keeps track of which entity in entities this one connects to, or -1 if not
     */
    private final int[] following;
    /**
     * a fast lookup for what tokens occur in a given candidate name string
     */
    private final List<Set<String>> tokenSets;
    /**
     * the assignments of candidates to chains
     */
    private final List<Set<Integer>> chains;
    /**
     * rules which entities must satisfy to be chained together
     */
    private final List<? extends ChainingRule> chainingRules;
    /**
     * rules to identify entities that violate chaining requirements.
     */
    private final List<? extends ChainingViolationRule> chainingViolationRules;

    /**
     * A new IndocCorefFinder finder.
     * 
     * @param entities
     *            the list of entities which correspond to some set of mentions, in the order they occur in an associated document.
     * @param chainingRules
     *            a list of {@link ChainingRule}'s.
     */
    public IndocCorefFinder(List<Entity> entities, List<? extends ChainingRule> chainingRules) {
        this(entities, chainingRules,
                Lists.newArrayList(new EntityTypeViolationRule(new HashSet<String>())));
    }

    /**
     * A new IndocCorefFinder finder.
     * 
     * @param entities
     *            the list of entities which correspond to some set of mentions, in the order they occur in an associated document. if the number of entities is greater than maxResolvedEntities, only the first maxResolvedEntities entities will get ids. The rest will be given their own 'null' entity ids.
     * @param chainingRules
     *            a list of {@link ChainingRule}'s.
     * @param maxResolvedEntities
     *            the maximum number of entities which will get ids
     */
    public IndocCorefFinder(List<Entity> entities, List<? extends ChainingRule> chainingRules, int maxResolvedEntities) {
        this(entities, chainingRules,
                Lists.newArrayList(new EntityTypeViolationRule(new HashSet<String>())), maxResolvedEntities);
    }

    /**
     * A new IndocCorefFinder finder. May pass in string entityType, but will likely want to implement more complicated type matching with hierarchical structure.
     * 
     * @param entities
     *            list of entities.
     * @param chainingRules
     *            a list of {@link ChainingRule}'s.
     * @param chainingViolationRules
     *            a list of {@link ChainingViolationRule}'s.
     */
    public IndocCorefFinder(List<Entity> entities, List<? extends ChainingRule> chainingRules,
            List<? extends ChainingViolationRule> chainingViolationRules) {
        this(entities, chainingRules, chainingViolationRules, 2500);
    }

    
    /**
     * Constructor with arbitrary chaining and violation rules.
     * 
     * @param entities
     *            input list of entities. If the number of entities is greater than maxResolvedEntities, only the first
     *            maxResolvedEntities will get ids. The rest will be given their own 'null' entity ids.
     * @param chainingRules
     *            {@link ChainingRule} objects
     * @param chainingViolationRules
     *            {@link ChainingViolationRule} objects that prevent clash of high-level entity types. Skipping this optional argument,
     *            will not allow entities of different types to be linked together, even if they satisfy the chaining rules.
     * @param maxResolvedEntities
     *            only this many entities will get ids, all others will get 'null' ids
     */
    public IndocCorefFinder(List<Entity> entities, List<? extends ChainingRule> chainingRules,
            List<? extends ChainingViolationRule> chainingViolationRules, int maxResolvedEntities) {
        // The cut is made only when the count is strictly above the cap; with a cap of 2500, the
        // 2501st mention and later ones are left unresolved.
        if (entities.size() > maxResolvedEntities) {
            LOG.info("mention count {} too high; only {} will be resolved", entities.size(), maxResolvedEntities);
        }
        this.originalEntities = ImmutableList.copyOf(entities);
        if (originalEntities.size() <= maxResolvedEntities) {
            maxResolvedEntities = originalEntities.size();
        }
        // Only this prefix is chained; the preceding and following arrays and all later passes are
        // sized to it.
        this.entities = originalEntities.subList(0, maxResolvedEntities);
        this.preceding = new int[entities.size()];
        for (int i = 0; i < preceding.length; i++) {
            preceding[i] = -1;
        }
        this.following = new int[entities.size()];
        for (int i = 0; i < following.length; i++) {
            following[i] = -1;
        }
        this.tokenSets = Lists.newArrayList();
        this.chains = Lists.newArrayList();
        this.chainingRules = chainingRules;
        this.chainingViolationRules = chainingViolationRules;
    }


    /**
     * runs the algorithm and returns a list of results.
     * 
     * @return an array of size entities.size(). In the return array, contains values that group entities into coref clusters. The
     *         value of entity i can be entity j, which means that the two entities are co-references to one another, eg,
     *         <b>Microsoft</b> and <b>Microsoft Corporation</b>. This method will also pick the longes representative for every
     *         chain, so the chain mutually agrees on a single entity they refer to, eg <b>President Barack Obama</b> might be
     *         chosen instead of <b>Obama</b> or <b>President Obama</b>. If an entity had no other classified entity in the context,
     *         it will be assigned its own integer as its class.
     */
    public int[] resolve() {
        // The passes run in a fixed order: joinChains reads the links that both chaining passes
        // build.
        prepareMentions();
        chainBackwards();
        chainForwards();
        joinChains();

        int[] chainIds = new int[this.originalEntities.size()];

        int[] computedChainIds = findLongestMentions();
        for (int i = 0; i < computedChainIds.length; i++) {
            chainIds[i] = computedChainIds[i];
        }
        // Entities beyond the cap get their own index, so each one forms a chain of one.
        for (int i = computedChainIds.length; i < chainIds.length; i++) {
            chainIds[i] = i;
        }

        return chainIds;
    }

    /**
     * checks entity j against every entity in the preceding chain of entity i
     * 
     * @param i
     *            index of entity
     * @param j
     *            index of candidate chainable entity
     * @return true if it is chainable
     */
    private boolean isFullyChainable(int i, int j) {
        // Walks back through i's preceding links and requires j to chain with every entity on that
        // path.
        int prev = preceding[i];
        while (prev != -1) {
            Entity ent = entities.get(j);
            Entity previousEntity = entities.get(prev);
            // Here j's entity is passed first, the reverse of the argument order used in
            // chainBackwards.
            if (!isChainable(ent, previousEntity)) {
                return false;
            }
            prev = preceding[prev];
        }
        return true;
    }

    /**
     * Length is the sum of token characters without spaces, so "Barack Obama" scores 11.
     */
    private int getEntityLength(int i) {
        int length = 0;
        Entity entity = entities.get(i);
        for (String s : entity.getTokens()) {
            length += s.length();
        }
        return length;
    }

    private void prepareMentions() {
        for (Entity entity : entities) {
            // The token sets are only used for their size, which bounds the passes; their contents
            // are never read.
            tokenSets.add(Sets.newTreeSet(entity.getTokens()));
        }
    }

    private boolean isChainable(Entity entity, Entity candidate) {
        // first check violation rules
        for (ChainingViolationRule violationRule : chainingViolationRules) {
            // A single violation blocks the pair before any chaining rule is asked.
            if (violationRule.isViolation(entity, candidate)) {
                return false;
            }
        }
        // now check whether any chaining rule returns true
        for (ChainingRule chainingRule : chainingRules) {
            if (chainingRule.isChainable(entity, candidate)) {
                return true;
            }
        }
        // if not, they're not chainable
        return false;
    }

    /**
     * Links each entity to the nearest earlier entity it chains with, or leaves -1.
     */
    private void chainBackwards() {
        for (int i = 0; i < tokenSets.size(); i++) {
            Entity iEntity = this.entities.get(i);
            if (i > 0) {
                int j = i - 1;
                while (j >= 0) {
                    Entity jEntity = this.entities.get(j);
                    if (isChainable(jEntity, iEntity)) {
                        preceding[i] = j;
                        break;
                    }
                    j--;
                }
            }
        }
    }

    /**
     * Links i to the nearest later chainable entity, but only if that entity also fits all of i's
     * earlier links; otherwise i gets no forward link.
     */
    private void chainForwards() {
        for (int i = 0; i < tokenSets.size(); i++) {
            int j = i + 1;
            Entity iEntity = this.entities.get(i);
            while (j < tokenSets.size()) {
                Entity jEntity = this.entities.get(j);
                if (isChainable(jEntity, iEntity)) {
                    if (isFullyChainable(i, j)) {
                        following[i] = j;
                    }
                    // The loop stops at the first chainable entity even when the full check fails,
                    // so no entity further ahead is tried.
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Collects the backward and forward links of each entity and merges the result, with every
     * existing chain it overlaps, into one chain.
     */
    private void joinChains() {
        for (int i = 0; i < tokenSets.size(); i++) {
            Set<Integer> chain = Sets.newTreeSet();
            chain.add(i);
            int next = preceding[i];
            while (next != -1) {
                chain.add(next);
                next = preceding[next];
            }
            next = following[i];
            while (next != -1) {
                chain.add(next);
                next = following[next];
            }
            int found = -1;
            for (int j = 0; j < chains.size(); j++) {
                List<Integer> intersection = Lists.newArrayList(chains.get(j));
                intersection.retainAll(chain);
                // The first overlapping chain absorbs the new set, and every later chain that also
                // touches it is merged into that one.
                if (intersection.size() != 0) {
                    if (found == -1) {
                        chains.get(j).addAll(chain);
                        found = j;
                    } else {
                        chains.get(found).addAll(chains.remove(j--));
                    }
                }
            }
            if (found == -1) {
                chains.add(chain);
            }
        }
    }

    /**
     * Each chain's id is its longest member, and ties go to the lowest index because the tree set
     * iterates in ascending order.
     */
    private int[] findLongestMentions() {
        int[] chainIds = new int[entities.size()];
        for (int i = 0; i < chains.size(); i++) {
            int longest = -1;
            int longestIndex = -1;
            List<Integer> chainsEltList = Lists.newArrayList(chains.get(i));
            for (int iter = 0; iter < chainsEltList.size(); iter++) {
                int len = getEntityLength(chainsEltList.get(iter));
                if (len > longest) {
                    longest = len;
                    longestIndex = chainsEltList.get(iter);
                }
            }
            for (int iter = 0; iter < chains.get(i).size(); iter++) {
                chainIds[chainsEltList.get(iter)] = longestIndex;
            }
        }
        return chainIds;
    }
}

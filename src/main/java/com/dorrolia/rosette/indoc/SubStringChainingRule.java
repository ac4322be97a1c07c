package com.dorrolia.rosette.indoc;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * If an entity has normalized tokens that are a substring of another entity, they will be chained together.
 * if only substring chaining, must be one of set of substringChainTypes
 */
public class SubStringChainingRule implements ChainingRule {

    private IndocCorefTokenNormalizer normalizer;
    private final Set<String> substringChainTypes;

    /**
     * Constructor with explicit normalizer and types
     * @param normalizer token normalizer
     * @param substringChainTypes entity types for which substring chaining is allowed
     */
    public SubStringChainingRule(IndocCorefTokenNormalizer normalizer, Set<String> substringChainTypes) {
        this.normalizer = normalizer;
        // The set is copied, so later changes to the caller's set do not alter which types are
        // allowed.
        this.substringChainTypes = ImmutableSet.copyOf(substringChainTypes);
    }

    /**
     * Convenience constructor that defaults to LowerCaseNormalizer
     * @param substringChainTypes entity types for which substring chaining is allowed
     */
    public SubStringChainingRule(Set<String> substringChainTypes) {
        this(new LowerCaseNormalizer(), substringChainTypes);
    }

    /**
     * Most default constructor; person, normalizer LowerCaseNormalizer
     */
    public SubStringChainingRule() {
        this(new LowerCaseNormalizer(), Sets.newHashSet("PERSON"));
    }

    @Override
    public boolean isChainable(Entity entity, Entity candidate) {
        final List<String> candidateNormalizedTokens = Lists.newArrayList();
        for (String token : candidate.getTokens()) {
            // Each side is normalized with its own language code, so the two mentions may come
            // from different languages.
            candidateNormalizedTokens.add(normalizer.normalize(token, candidate.getLangCode()));
        }
        final List<String> entityNormalizedTokens = Lists.newArrayList();
        for (String token : entity.getTokens()) {
            entityNormalizedTokens.add(normalizer.normalize(token, entity.getLangCode()));
        }

        // An exact ordered match chains for any entity type, even one outside substringChainTypes.
        boolean normalizedTokensOrderedMatch = entityNormalizedTokens.equals(candidateNormalizedTokens);
        // Both entities must have an allowed type for the looser set test to count.
        boolean chainingSubstrings = isChainingSubstrings(candidate.getEntityType()) && isChainingSubstrings(entity.getEntityType());


        //every normalized candidate token must appear among the entity's normalized tokens
        boolean normalizedTokensUnorderedSetsMatch = Sets.newHashSet(entityNormalizedTokens)
                .containsAll(Sets.newHashSet(candidateNormalizedTokens));

        return normalizedTokensOrderedMatch || (chainingSubstrings && normalizedTokensUnorderedSetsMatch);
    }

    private boolean isChainingSubstrings(String entityType) {
        return substringChainTypes.contains(entityType);
    }
}

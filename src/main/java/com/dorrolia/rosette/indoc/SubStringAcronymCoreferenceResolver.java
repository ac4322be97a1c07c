package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

/**
 * If a new entity's tokens are a substring of an existing entity and has case normalized tokens
 * that match it, or if it is an acronym match, then they are chained together.
 */
public final class SubStringAcronymCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * Substring chaining covers PERSON, ORGANIZATION and LOCATION; acronym matching is added as a
     * further rule.
     */
    public SubStringAcronymCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON", "ORGANIZATION", "LOCATION")),
                new AcronymChainingRule()));
    }
}

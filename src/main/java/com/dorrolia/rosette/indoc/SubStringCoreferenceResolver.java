package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

/**
 * If an entity has case normalized tokens
 * that are a substring of another entity, they will be chained together.
 */
public final class SubStringCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * Substring chaining covers PERSON, ORGANIZATION and LOCATION; other types chain only on an
     * exact match of their normalized tokens.
     */
    public SubStringCoreferenceResolver() {
        super(Lists.newArrayList(new SubStringChainingRule(Sets.newHashSet("PERSON", "ORGANIZATION", "LOCATION"))));
    }
}

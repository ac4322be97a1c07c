package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

/**
 * If a new entity's tokens are a substring of an existing entity, is a person type, and has case normalized tokens
 * that match it, or if it is an acronym match, then the two will be chained together.
 */
public final class PersonSubStringAcronymCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * Substring chaining is limited to PERSON; acronym matching applies to any type the acronym
     * rule accepts.
     */
    public PersonSubStringAcronymCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON")),
                new AcronymChainingRule()));
    }
}

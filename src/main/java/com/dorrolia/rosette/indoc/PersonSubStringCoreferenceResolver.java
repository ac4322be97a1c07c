package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

/**
 * If a new entity's tokens are a substring of an existing entity, is a person type, and has case normalized tokens
 * that match it, then they are chained together.
 */
public final class PersonSubStringCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * Substring chaining applies only to PERSON; other types chain only when their normalized
     * tokens match exactly.
     */
    public PersonSubStringCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON"))));
    }
}

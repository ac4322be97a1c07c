package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

/**
 * Class for finding strict exact-matched coreference chains over a list of Entity objects.
 * 
 */
public final class ExactMatchCoreferenceResolver extends BaseCoreferenceResolver {

    /**
     * Constructor.
     */
    public ExactMatchCoreferenceResolver() {
        // Uses the substring rule with a set that holds only the empty string.
        super(Lists.newArrayList(new SubStringChainingRule(Sets.newHashSet("")))) ;
    }

}

package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;

/**
 * Uses a set of oracle chains to perform chaining.
 */
public final class OracleCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * The truth file is read in full when the resolver is constructed, and the oracle rule is the
     * only chaining rule.
     */
    public OracleCoreferenceResolver(String truthFileName) {
        super(Lists.newArrayList(
                new OracleChainingRule(OracleChainingRule.makeTruthMap(truthFileName))));
    }
}

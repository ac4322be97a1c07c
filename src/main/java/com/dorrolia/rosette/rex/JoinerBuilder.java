package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;
import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;

/**
 * Utility class for creating Joiner objects.
 * It holds the parameters of a join rule; a call to build optimizes the
 * adjacency rule set and produces the final Joiner object.
 */
final class JoinerBuilder {
    private final String left;
    private final String right;
    private final String joined;
    private final RuleSet ruleSet;
    
    /**
     * The RuleSet is kept unoptimized until build is called.
     */
    JoinerBuilder(String left, String right, String joined, RuleSet ruleSet) {
        this.left = left;
        this.right = right;
        this.joined = joined;
        this.ruleSet = ruleSet;
    }
    
    Joiner build() throws Take5Exception, IOException {
        // Adjacency regexes are registered under LanguageCode.UNKNOWN, so they are optimized for
        // that language too.
        ExecutableRuleSet adjacencyRuleSet = ruleSet.optimizeRuleSet(LanguageCode.UNKNOWN);
        return new Joiner(left, right, joined, adjacencyRuleSet);
    }
}

package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;

/**
 * A Joiner is a rule for deciding when two entities should be re-tagged as one.
 * The final type of the joined entity is decided by the joined type stated
 * in the Joiner itself.
 */
final class Joiner {
    private final String matchLeft;
    private final String matchRight;
    private final String joined;
    private final ExecutableRuleSet adjacencyRule;
    
    Joiner(String left, String right, String joined, ExecutableRuleSet adjacencyRule) {
        this.matchLeft = left;
        this.matchRight = right;
        this.joined = joined;
        this.adjacencyRule = adjacencyRule;        
    }
    
    /**
     * Answer whether a pair of entities and their adjacencyLength satisfy this joiner.
     * @param left type of left entity
     * @param right type of right entity
     * @param input input char buffer
     * @param leftEndOffset end offset of the left entity
     * @param adjacencyLength length between right start and left end
     * @return true if joiner is satisfied
     */
    boolean matches(String left, String right, 
                    char[] input, int leftEndOffset, int adjacencyLength) {
        // Both types must match exactly, then the text between the entities must fully match the
        // adjacency rule; the type argument is null because the rule is untyped.
        return this.matchLeft.equals(left) && this.matchRight.equals(right) &&
                this.adjacencyRule.matchExact(null, input, leftEndOffset, adjacencyLength);
    }
    /**
     * 
     * @return the type name of the joined entity resulting from a join 
     * implied by matches returning true
     */
    String getJoined() {
        return this.joined;
    }
}

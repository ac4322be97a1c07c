package com.dorrolia.rosette.rex.impl;

/**
 * Thrown when a rule definition is invalid.
 */
public class InvalidRuleConfiguration extends Exception {
    /**
     * The message should describe what makes the rule invalid.
     */
    public InvalidRuleConfiguration(String message) {
        super(message);
    }

}

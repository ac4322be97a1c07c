/*
 * Runs a set of match rules over one text segment as a single cursor. matchAll only stores the
 * input and bounds. Each next() call then walks the language-specific rules first and the
 * language-agnostic rules after, starting each rule when it is reached. The getters report the
 * match of whichever rule last returned true, so they are valid only after next() returns true.
 * Case-insensitive rules receive an uppercased copy of the input, built at most once per matchAll
 * when the caller does not supply one.
 */
package com.dorrolia.rosette.rex.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExecutableRuleSet {
    private char[] buffer;
    private char[] uppercasedBuffer;
    private int textLength;
    private int segmentStart;
    private int segmentLength;

    private List<MatchRule> languageSpecificRules;
    private List<MatchRule> languageAgnosticRules;
    /**
     * The rule whose match the getters report; null until next() starts the first rule.
     */
    private MatchRule currentRule;
    /**
     * Index into whichever list inLanguageSpecific selects; it restarts at 0 when the walk moves
     * to the agnostic list.
     */
    private int ruleIndex;
    private int[] startOffsets;
    private int[] endOffsets;
    private boolean inLanguageSpecific;

    ExecutableRuleSet() {
        this.languageSpecificRules = new ArrayList<MatchRule>();
        this.languageAgnosticRules = new ArrayList<MatchRule>();
    }

    void addRule(boolean isLanguageSpecific, MatchRule rule) {
        if (isLanguageSpecific) {
            this.languageSpecificRules.add(rule);
        } else {
            this.languageAgnosticRules.add(rule);
        }
    }

    /**
     * Tries language-specific rules, then language-agnostic ones, and stops at the first rule that
     * accepts the span; a null label accepts any label.
     */
    public boolean matchExact(String label, char[] input, int start, int length) {
        if (!languageSpecificRules.isEmpty()) {
            // Language specific ruleset is available
            for (MatchRule rule : languageSpecificRules) {
                if (rule.matchExact(label, input, start, length)) {
                    return true;
                }
            }
        }
        if (!languageAgnosticRules.isEmpty()) {
            // Language agnostic ruleset is available
            for (MatchRule rule : languageAgnosticRules) {
                if (rule.matchExact(label, input, start, length)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No rule runs here. startOffsets and endOffsets are passed to each rule as token boundaries,
     * and uppercasedInput may be null.
     */
    public void matchAll(char[] input, char[] uppercasedInput, int start, int segmentLength, int textLength, int[] startOffsets, int[] endOffsets) {
        buffer = input;
        uppercasedBuffer = uppercasedInput;
        this.textLength = textLength;
        this.segmentStart = start;
        this.segmentLength = segmentLength;
        currentRule = null;
        ruleIndex = 0;
        this.startOffsets = startOffsets;
        this.endOffsets = endOffsets;
        inLanguageSpecific = true;
    }

    public void matchAll(char[] input, int start, int segmentLength, int textLength, int[] startOffsets, int[] endOffsets) {
        matchAll(input, null, start, segmentLength, textLength, startOffsets, endOffsets);
    }

    private void matchCurrentRule() {
        if (currentRule.isCaseSensitive()) {
            currentRule.matchAll(buffer, segmentStart, segmentLength, textLength, startOffsets, endOffsets);
        } else {
            // case-insensitive rules match against an uppercased copy, built on first need
            if (uppercasedBuffer == null) {
                // Uppercasing one char at a time keeps the copy the same length as the input, so
                // offsets reported by the rule line up with the original text.
                uppercasedBuffer = new char[buffer.length];
                for (int i = 0; i < buffer.length; i++) {
                    uppercasedBuffer[i] = Character.toUpperCase(buffer[i]);
                }
            }
            currentRule.matchAll(uppercasedBuffer, segmentStart, segmentLength, textLength, startOffsets, endOffsets);
        }
    }

    /**
     * Example with two specific rules and one agnostic rule: rule 0 is started and drained, then
     * rule 1. At index 2 the specific list is exhausted, so ruleIndex resets to 0 for the agnostic
     * rule. Once that rule is drained, index 1 equals the list size and false is returned.
     */
    public boolean next() {
        for (;;) {
            // can we continue to search without advancing?
            if (currentRule != null) {
                if (currentRule.next()) {
                    // a match.
                    return true;
                }

                // The current rule has no more matches, so move to the next rule in the same list.
                ++ruleIndex;
            }
            if (inLanguageSpecific) {
                if (ruleIndex != languageSpecificRules.size()) {
                    currentRule = languageSpecificRules.get(ruleIndex);
                    matchCurrentRule();
                    continue;
                }
                inLanguageSpecific = false;
                ruleIndex = 0;
            }
            if (this.languageAgnosticRules.isEmpty()) {
                return false;
            }

            if (ruleIndex == languageAgnosticRules.size()) {
                currentRule = null;
                return false;       // no more
            }
            currentRule = languageAgnosticRules.get(ruleIndex);
            matchCurrentRule();
        }
    }

    /**
     * Position within the current list only, so the same value can refer to either a specific or
     * an agnostic rule.
     */
    protected int getRuleIndex() {
        return ruleIndex;
    }

    public int getStart() {
        return currentRule.getStart();
    }

    public int getLength() {
        return currentRule.getLength();
    }

    public String getLabel() {
        return currentRule.getLabel();
    }

    public String getRuleType() {
        return currentRule.getRuleType();
    }

    public String getRuleId() {
        return currentRule.getRuleId();
    }

    public boolean isEmpty() {
        return languageSpecificRules.isEmpty() && languageAgnosticRules.isEmpty();
    }

    public boolean isPopulatedPerLang() {
        return !languageSpecificRules.isEmpty();
    }

    public Set<String> getAllLabels() {

        // Duplicate labels across the two lists collapse into one entry, and the set keeps no
        // order.
        HashSet<String> set = new HashSet<String>(6);

        collectLabels(languageAgnosticRules, set);
        collectLabels(languageSpecificRules, set);

        return set;
    }

    /**
     * A rule with a null label is taken to be a gazetteer and contributes all its entity types.
     */
    public void collectLabels(List<MatchRule> rules, HashSet<String> set) {
        for (MatchRule rule : rules) {
            if (rule.getLabel() == null) {
                set.addAll(((Gazetteer) rule).getEntityTypes());
            } else {
                set.add(rule.getLabel());
            }
        }
    }

    public boolean isPartialMatchAllowed() {
        return this.currentRule.isPartialMatchAllowed();
    }
}

/*
 * Adapts a RegularExpression to MatchRule with a fixed label, rule id and source location.
 * Matching calls pass straight through to the expression; the rule adds only the label filter in
 * matchExact and the length computation. It reports itself as case sensitive, so ExecutableRuleSet
 * hands it the original input rather than the uppercased copy.
 */
package com.dorrolia.rosette.rex.impl;

import com.google.common.base.MoreObjects;

import javax.xml.stream.Location;

/**
 * Implements the MatchRule interface by delegation and using the
 * engine-specific Regex objects.
 *
 */
class RegexMatchRule implements MatchRule {
    private final RegularExpression regex;
    private final String matchLabel;
    private final String id;
    private final Location location;

    RegexMatchRule(RegularExpression regex, String label, String id,
                   Location location) {
        this.regex = regex;
        this.matchLabel = label;
        this.id = id;
        this.location = location;
    }

    @Override
    public boolean matchExact(String label, char[] input, int start, int length) {
        // A null label accepts any label; otherwise the rule's own label must equal it before the
        // regex is tried.
        if (label != null) {
            if (!this.matchLabel.equals(label)) {
                return false;
            }
        }
        return regex.matchExact(input, start, length);
    }

    @Override
    public void matchAll(char[] input, int start, int length, int segmentLength, int[] tokenStarts, int[] tokenEnds) {
        regex.matchAll(input, start, length, segmentLength, tokenStarts, tokenEnds);
    }

    @Override
    public boolean next() {
        return regex.next();
    }

    @Override
    public int getStart() {
        return regex.start();
    }

    @Override
    public int getLength() {
        // The expression reports an end offset, so length is end minus start; e.g. start 4 and end
        // 9 give 5.
        return regex.end() - regex.start();
    }

    @Override
    public String getLabel() {
        return matchLabel;
    }

    @Override
    public String getRuleType() {
        return "regex";
    }

    @Override
    public String getRuleId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean isPartialMatchAllowed() {
        return this.regex.isPartialMatchAllowed();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("regex", regex)
                .add("matchLabel", matchLabel)
                .add("id", id)
                .add("location", location)
                .toString();
    }

    @Override
    public boolean isCaseSensitive() {
        return true;
    }

}

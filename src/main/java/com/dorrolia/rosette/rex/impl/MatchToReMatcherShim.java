package com.dorrolia.rosette.rex.impl;

import com.dorrolia.tclre.ExecFlags;
import com.dorrolia.tclre.ReMatcher;
import com.dorrolia.tclre.RePattern;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.regex.Matcher;

/**
 * A JRE {@link Matcher} seen as a {@link ReMatcher}, so either engine can run behind
 * {@link TclOrJreRegularExpression}.
 */
public class MatchToReMatcherShim implements ReMatcher {
    private final Matcher matcher;
    private final RePattern pattern;
    /**
     * Starts empty, so find() searches the whole region until flags() sets LOOKING_AT.
     */
    private EnumSet<ExecFlags> execFlags = EnumSet.noneOf(ExecFlags.class);

    /**
     * A matcher from a plain JRE pattern; {@link #pattern()} is then null.
     */
    MatchToReMatcherShim(Matcher matcher) {
        this(matcher, null);
    }

    /**
     * @param matcher the JRE matcher
     * @param pattern the pattern it was made for
     */
    public MatchToReMatcherShim(Matcher matcher, RePattern pattern) {
        this.matcher = matcher;
        this.pattern = pattern;
    }

    @Override
    public RePattern pattern() {
        return pattern;
    }

    @Override
    public boolean find(int offset) {
        // Matcher.region resets the matcher, so the search starts at offset, not after the last
        // match; the region end stays as it was.
        matcher.region(offset, matcher.regionEnd());
        return find();
    }

    @Override
    public boolean find() {
        // With LOOKING_AT the match must begin at the region start, so repeated calls do not move
        // on to later matches.
        return execFlags.contains(ExecFlags.LOOKING_AT) ? matcher.lookingAt() : matcher.find();
    }

    @Override
    public ReMatcher region(int regionStart, int regionEnd) {
        matcher.region(regionStart, regionEnd);
        return this;
    }

    @Override
    public ReMatcher reset() {
        // Also puts the region back to the whole input; the anchoring chosen by flags() stays.
        matcher.reset();
        return this;
    }

    @Override
    public ReMatcher reset(CharSequence input) {
        // As with reset(), any region set before is dropped for the new input.
        matcher.reset(input);
        return this;
    }

    @Override
    public ReMatcher flags(ExecFlags... flags) {
        // Replaces the flags set before rather than adding to them; a call with no flags clears
        // them all.
        execFlags = EnumSet.noneOf(ExecFlags.class);
        execFlags.addAll(Arrays.asList(flags));
        // The JRE cannot tell a region's ends from the input's, so either flag turns off
        // anchoring at the region bounds.
        matcher.useAnchoringBounds(!execFlags.contains(ExecFlags.NOTBOL) && !execFlags.contains(ExecFlags.NOTEOL));
        return this;
    }

    @Override
    public EnumSet<ExecFlags> flags() {
        // A copy, so a caller cannot change the flags in force.
        return EnumSet.copyOf(execFlags);
    }

    @Override
    public boolean matches() {
        return matcher.matches();
    }

    @Override
    public int regionStart() {
        return matcher.regionStart();
    }

    @Override
    public int regionEnd() {
        return matcher.regionEnd();
    }

    @Override
    public boolean lookingAt() {
        return matcher.lookingAt();
    }

    @Override
    public int start() {
        return matcher.start();
    }

    @Override
    public int start(int group) {
        return matcher.start(group);
    }

    @Override
    public int end() {
        return matcher.end();
    }

    @Override
    public int end(int group) {
        return matcher.end(group);
    }

    @Override
    public String group() {
        return matcher.group();
    }

    @Override
    public String group(int group) {
        return matcher.group(group);
    }

    @Override
    public int groupCount() {
        return matcher.groupCount();
    }
}

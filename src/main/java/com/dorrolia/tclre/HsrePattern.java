package com.dorrolia.tclre;

import com.dorrolia.rosette.rex.impl.MatchToReMatcherShim;

import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in for the Tcl advanced regular expression engine: the advanced syntax that the data
 * uses is rewritten into {@code java.util.regex} syntax, compiled, and matched through it.
 * Rewritten: the word anchors {@code \m}, {@code \M}, {@code \y}, {@code \Y}, {@code \Z}, the
 * POSIX classes {@code [:name:]} and a literal {@code [} or {@code &} inside a bracket, and the
 * {@code ***=} literal prefix. Everything else is handed to the JRE as it stands.
 */
public final class HsrePattern implements RePattern {
    private final String source;
    private final EnumSet<PatternFlags> flags;
    private final Pattern pattern;

    private HsrePattern(String source, EnumSet<PatternFlags> flags, Pattern pattern) {
        this.source = source;
        this.flags = flags;
        this.pattern = pattern;
    }

    /**
     * Compile a pattern.
     * @param pattern the pattern in Tcl syntax
     * @param patternFlags compile flags
     * @return the compiled pattern.
     * @throws RegexException if the pattern is not valid.
     */
    public static RePattern compile(String pattern, PatternFlags... patternFlags) throws RegexException {
        EnumSet<PatternFlags> flagSet = EnumSet.noneOf(PatternFlags.class);
        // Always on, so \w, \b and the \p classes made from POSIX names follow Unicode rather than
        // ASCII.
        int javaFlags = Pattern.UNICODE_CHARACTER_CLASS;
        for (PatternFlags flag : patternFlags) {
            flagSet.add(flag);
            if (flag == PatternFlags.ICASE) {
                // UNICODE_CASE as well, or case folding would cover ASCII letters only.
                javaFlags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            } else if (flag == PatternFlags.EXPANDED) {
                javaFlags |= Pattern.COMMENTS;
            } else if (flag == PatternFlags.NLANCH) {
                javaFlags |= Pattern.MULTILINE;
            }
        }
        String translated;
        // QUOTE and the ***= prefix both make the whole pattern literal, with the prefix dropped:
        // "***=a.b" matches only "a.b".
        if (flagSet.contains(PatternFlags.QUOTE) || pattern.startsWith("***=")) {
            translated = Pattern.quote(pattern.startsWith("***=") ? pattern.substring(4) : pattern);
        } else {
            // The ***: prefix is stripped and the rest is translated as usual.
            translated = translate(pattern.startsWith("***:") ? pattern.substring(4) : pattern);
        }
        try {
            // Keeps the untranslated source, so pattern() returns what the caller passed.
            return new HsrePattern(pattern, flagSet, Pattern.compile(translated, javaFlags));
        } catch (PatternSyntaxException e) {
            throw new RegexException("Invalid regular expression: " + pattern, e);
        }
    }

    private static String translate(String tcl) {
        StringBuilder out = new StringBuilder(tcl.length() + 16);
        boolean inBracket = false;
        // Index of the '[' that opened the current bracket, used to spot a leading ']' or '^]'.
        int bracketStart = 0;
        for (int i = 0; i < tcl.length(); i++) {
            char c = tcl.charAt(i);
            // A backslash at the very end has no partner and is copied as plain text below.
            if (c == '\\' && i + 1 < tcl.length()) {
                char next = tcl.charAt(++i);
                // Escapes inside a bracket pass through unchanged, so \m there is no word anchor.
                if (inBracket) {
                    out.append(c).append(next);
                } else if (next == 'm') {
                    // \m is the start of a word only; a plain \b would also match at a word's end.
                    out.append("(?:\\b(?=\\w))");
                } else if (next == 'M') {
                    out.append("(?:(?<=\\w)\\b)");
                } else if (next == 'y') {
                    out.append("\\b");
                } else if (next == 'Y') {
                    out.append("\\B");
                } else if (next == 'Z') {
                    // \Z is the very end of input; the JRE's own \Z would also allow a final line
                    // terminator.
                    out.append("\\z");
                } else {
                    out.append(c).append(next);
                }
            } else if (inBracket) {
                // "[:" opens a POSIX class name that ends at ":]"; close is -1 when there is no
                // ":]".
                int close = c == '[' && i + 1 < tcl.length() && tcl.charAt(i + 1) == ':' ? tcl.indexOf(":]", i + 2) : -1;
                if (close > 0) {
                    String name = tcl.substring(i + 2, close);
                    // For example [:alpha:] becomes \p{Alpha}; xdigit is special-cased because
                    // capitalising only the first letter would not give XDigit.
                    out.append("\\p{").append(name.equals("xdigit") ? "XDigit"
                            : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1)).append('}');
                    // Points at the ']' of ":]", so the loop increment steps past it.
                    i = close + 1;
                } else if (c == ']' && i > bracketStart + 1 && !(i == bracketStart + 2 && tcl.charAt(i - 1) == '^')) {
                    inBracket = false;
                    out.append(c);
                } else if (c == '[' || c == '&') {
                    // The JRE reads '[' inside a class as a nested class and "&&" as intersection,
                    // so both are escaped to stay literal.
                    out.append('\\').append(c);
                } else {
                    out.append(c);
                }
            } else {
                // An escaped \[ took the backslash branch above, so only a bare '[' opens a
                // bracket.
                inBracket = c == '[';
                bracketStart = i;
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public ReMatcher matcher(CharSequence input, ExecFlags... execFlags) {
        // The exec flags choose the shim's find mode and its anchoring at the region bounds.
        return new MatchToReMatcherShim(pattern.matcher(input), this).flags(execFlags);
    }

    @Override
    public ReMatcher matcher(CharSequence input, EnumSet<ExecFlags> execFlags) {
        return matcher(input, execFlags.toArray(new ExecFlags[0]));
    }

    @Override
    public String pattern() {
        return source;
    }

    @Override
    public EnumSet<PatternFlags> flags() {
        return EnumSet.copyOf(flags);
    }
}

package com.dorrolia.tclre;

/**
 * Pattern Flags.
 */
public enum PatternFlags {
    /**
     * BASIC, EXTENDED and ADVANCED each name a syntax level for the pattern.
     */
    BASIC,          // Basic RE.
    EXTENDED,       // Extended RE.
    ADVANCED,       // Advanced RE.
    QUOTE,          // Quoted sequence.
    ICASE,          // Case-independent.
    NOSUB,
    EXPANDED,       // Expanded syntax.
    NLSTOP,
    NLANCH;         // ^ and $ anchors after/before \n.
}

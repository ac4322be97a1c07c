package com.dorrolia.tclre;

/**
 *  Execution flags.
 */
public enum ExecFlags {
    LOOKING_AT, // match must start at the beginning
    /**
     * NOTBOL and NOTEOL stop ^ and $ from matching at the ends of the input or region.
     */
    NOTBOL, // BOL is not BOS.
    NOTEOL;   // EOL is not EOS.
}

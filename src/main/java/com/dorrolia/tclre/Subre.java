package com.dorrolia.tclre;

/**
 * A node of a parsed subexpression tree, as {@link RuntimeSubexpression} copies it.
 */
class Subre {
    char op;        // Operator: '|', '.', '(', '=', '<', '>', 'b'.
    int flags;
    int subno;      // Subexpression number, or 0.
    int min;        // Repetition bounds.
    int max;
    int retry;      // Index into retry memory.
    Subre left;     // Children.
    Subre right;
    Cnfa cnfa;      // Compiled NFA.
}

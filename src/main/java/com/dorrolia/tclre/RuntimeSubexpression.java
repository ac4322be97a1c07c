package com.dorrolia.tclre;

import java.io.Serializable;

/**
 * Runtime version of a {@link Subre}.
 */
final class RuntimeSubexpression implements Serializable {
    static final long serialVersionUID = 1L;
    final int number; // ID/serial number.
    final Cnfa machine;   // Compiled NFA.
    final char op;
    final RuntimeSubexpression left;     // Children.
    final RuntimeSubexpression right;
    final int flags;
    final int retry;      // Index into retry memory.
    final int min;
    final int max;

    /**
     * An empty subexpression: number is -1 and everything else is zero or null.
     */
    RuntimeSubexpression() {
        number = -1;
        machine = null;
        op = '\0';
        left = null;
        right = null;
        flags = 0;
        retry = 0;
        min = 0;
        max = 0;
    }

    /**
     * The Subre tree is copied recursively, so the recursion depth equals the tree depth. Children
     * are new copies, but the compiled machine is shared by reference.
     */
    RuntimeSubexpression(Subre re) {
        number = re.subno;
        op = re.op;
        machine = re.cnfa;
        flags = re.flags;
        if (re.left == null) {
            left = null;
        } else {
            left = new RuntimeSubexpression(re.left);
        }
        if (re.right == null) {
            right = null;
        } else {
            right = new RuntimeSubexpression(re.right);
        }
        retry = re.retry;
        min = re.min;
        max = re.max;
    }
}

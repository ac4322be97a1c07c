package com.dorrolia.tclre;

import java.io.Serializable;

/**
 * A compacted NFA, shared by reference between a {@link Subre} and its {@link RuntimeSubexpression}.
 */
class Cnfa implements Serializable {
    /**
     * Kept at 1; changing it stops objects serialized with this value from being read.
     */
    static final long serialVersionUID = 1L;
}

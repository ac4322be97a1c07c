package com.dorrolia.tclre;

/**
 * A set of NFA states, the target of an {@link Arcp}.
 */
class StateSet {
}

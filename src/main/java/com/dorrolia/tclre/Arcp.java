package com.dorrolia.tclre;

/**
 * An Arcp represents the state we need when generating arcs.
 */
class Arcp {
    final StateSet ss;
    final short co;

    /**
     * Both fields are final and are fixed when the object is constructed.
     */
    Arcp(StateSet ss, short co) {
        this.ss = ss;
        this.co = co;
    }
}

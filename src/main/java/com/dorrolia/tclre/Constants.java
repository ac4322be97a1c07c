package com.dorrolia.tclre;

//
// Constants: some global symbolic names for data structures
//
final class Constants {
    static final short COLORLESS = -1;
    static final short NOSUB = COLORLESS;
    static final short WHITE = 0;

    // Cannot be constructed.
    private Constants() {}
    
    /**
     * This is an offset from '0', so chr('7') is 7. Non-digits are not rejected.
     */
    static int chr(int c) {
        return c - '0';
    }
}

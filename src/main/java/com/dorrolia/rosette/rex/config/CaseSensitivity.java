package com.dorrolia.rosette.rex.config;

/**
 * 
 * Enumeration describing the current case sensitivity of the analyser. 
 *
 */
public enum CaseSensitivity {
    /**
     * The analyser is case sensitive.
     */
    caseSensitive {
        // Each constant overrides the abstract method, so adding a constant without an override
        // will not compile.
        @Override
        public boolean isCaseSensitive() {
            return true;
        }
    },
    
    /**
     * The analyser is case insensitive.
     */
    caseInsensitive {
        @Override
        public boolean isCaseSensitive() {
            return false;
        }
    },
    
    /**
     * The case-sensitivity is not set explicitly; reported as case sensitive.
     */
    automatic {
        @Override
        public boolean isCaseSensitive() {
            // Returning true here means callers asking isCaseSensitive cannot tell automatic apart
            // from caseSensitive; compare the enum value itself when that matters.
            return true;
        }
    };

    /**
     * @return true if the analyser is case sensitive, false if it is case insensitive.
     */
    public abstract boolean isCaseSensitive();
}

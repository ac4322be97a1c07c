package com.dorrolia.rosette.rex.impl;

/**
* An internal enum to switch into the different regex engines.
*/
public enum RegexEngine {
    /** JRE regex engine. */
    JRE {
        // All three engines currently respect ignores; a new engine must declare its own answer.
        @Override
        RegularExpressionBuilderFactory builderFactory() {
            return new JreRegularExpressionBuilder.Factory();
        }
        @Override
        boolean respectIgnores() {
            return true;
        }
    },
    /** Tcl regex engine via hsre. */
    TCL {
        @Override
        RegularExpressionBuilderFactory builderFactory() {
            return new HsreJavaExpressionBuilder.Factory();
        }
        @Override
        boolean respectIgnores() {
            return true;
        }
    },
    /** Tcl syntax translated to JRE syntax. */
    TCL_TRANSLATED_TO_JRE {
        @Override
        RegularExpressionBuilderFactory builderFactory() {
            // Tcl-syntax patterns are run by the JRE engine after translation.
            return new TclViaJreRegularExpressionBuilderFactory();
        }
        @Override
        boolean respectIgnores() {
            return true;
        }
    };

    /**
     * @return the relevant factory, per engine.
     */
    abstract RegularExpressionBuilderFactory builderFactory();

    /**
     * @return whether this engine respects ignores.
     */
    abstract boolean respectIgnores();
}

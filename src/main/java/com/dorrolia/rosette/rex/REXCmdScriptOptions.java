package com.dorrolia.rosette.rex;

import org.kohsuke.args4j.Argument;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one tab-separated line of a script file: langCode, inFile and an optional
 * outFile, or inFile alone.
 */
public class REXCmdScriptOptions {

    /**
     * The positional fields of the line, in order.
     */
    @Argument(multiValued = true, metaVar = "[langCode] inFile [outFile]")
    private List<String> arguments = new ArrayList<String>();

    /**
     * Returns the list itself, not a copy, so changes a caller makes alter these options.
     */
    public List<String> getArguments() {
        return arguments;
    }
}

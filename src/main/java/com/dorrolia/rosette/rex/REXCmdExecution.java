/*
 * Holds the settings for one extraction run: input and output names, language code, and format
 * flags. One constructor copies them from the parsed command-line options. The other takes names
 * and language from a script line's positional fields and falls back to the command-line options,
 * which always supply the flags.
 */
package com.dorrolia.rosette.rex;

import java.io.FileNotFoundException;

/**
 * Represents one entity extraction execution.
 */
public class REXCmdExecution {

    final String inName;
    final String outName;
    final String langCode;
    final boolean plaintext;
    final boolean context;
    final boolean admInput;
    final boolean normalizedtext;
    final REXCmdExecutionOptions options;

    /**
     * Create an execution object with the provided options.
     *
     * @param options The options provided at the command-line
     * @throws FileNotFoundException declared for callers; not thrown here
     */
    public REXCmdExecution(final REXCmdExecutionOptions options) throws FileNotFoundException {
        inName = options.getInFile();
        outName = options.getOutFile();
        langCode = options.getLangCode();
        plaintext = options.isPlaintext();
        context = options.isContext();
        admInput = options.isAdmInput();
        normalizedtext = options.isNormalizeTokens();
        this.options = options;
    }

    public REXCmdExecution(final REXCmdScriptOptions scriptOptions,
                           final REXCmdExecutionOptions options) throws FileNotFoundException {
        // With one field, that field is the input file, and language and output come from the
        // command line. Otherwise the fields are langCode, inFile and an optional outFile, so
        // "eng<TAB>a.txt" gives language eng, input a.txt and the -outFile value. At least one
        // field is expected, and fields past the third are not read here.
        if (scriptOptions.getArguments().size() == 1) {
            inName = scriptOptions.getArguments().get(0);
            langCode = options.getLangCode();
            outName =  options.getOutFile();
        } else {
            inName = scriptOptions.getArguments().get(1);
            langCode = scriptOptions.getArguments().get(0);
            if (scriptOptions.getArguments().size() > 2) {
                outName = scriptOptions.getArguments().get(2);
            } else {
                outName = options.getOutFile();
            }
        }

        normalizedtext = options.isNormalizeTokens();
        plaintext = options.isPlaintext();
        context = options.isContext();
        admInput = options.isAdmInput();
        this.options = options;
    }

    public String getInName() {
        return inName;
    }

    public String getOutName() {
        return outName;
    }

    public String getLangCode() {
        return langCode;
    }

    public boolean isPlaintext() {
        return plaintext;
    }

    public boolean isContext() {
        return context;
    }

    public boolean isAdmInput() {
        return admInput;
    }

    public boolean isNormalizedtext() {
        return normalizedtext;
    }
}

/*
 * Parses a command line whose first word picks a mode, extract or info, and hands the remaining
 * words to an args4j parser bound to that mode's options object. After parseArguments, callers
 * read getMode and then the options for that mode. Both options objects are created in the
 * constructor, so the getters never return null. Parse errors and an unknown mode are reported on
 * the error stream, followed by the full usage text.
 */
package com.dorrolia.rosette.rex;

import org.apache.commons.lang3.text.WordUtils;
import org.kohsuke.args4j.CmdLineParser;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

public class REXCmdParser {

    /**
     * Only println(String) is wrapped at 80 columns, so the usage lines written by this class wrap
     * while the args4j option listings, printed straight to the stream, do not.
     */
    private class WrappingPrintWriter extends PrintWriter {

        public WrappingPrintWriter(Writer out) {
            super(out);
        }

        @Override
        public void println(String x) {
            super.println(WordUtils.wrap(x, 80));
        }
    }

    /**
     * On a fresh parser, NONE means no mode was chosen: there were no arguments, the first word
     * was -help, or the parse failed.
     */
    public enum REXCmdMode {
        NONE,
        INFO,
        EXE
    }

    static final String CMD = REXCmd.class.getSimpleName();
    static final String EXECUTE_MODE = "extract";
    static final String INFO_MODE = "info";
    static final String HELP_MODE = "-help";

    private CmdLineParser executionParser;
    private CmdLineParser infoParser;


    private REXCmdExecutionOptions executionOptions;
    private REXCmdInfoOptions infoOptions;
    private REXCmdMode mode;

    private final PrintStream err;

    public REXCmdParser(PrintStream err) {
        this.executionOptions = new REXCmdExecutionOptions();
        this.infoOptions = new REXCmdInfoOptions();
        this.executionParser = new CmdLineParser(executionOptions);
        this.infoParser = new CmdLineParser(infoOptions);
        this.mode = REXCmdMode.NONE;
        this.err = err;
    }

    public boolean parseArguments(String... args) {
        boolean success = true;
        // An empty command or -help counts as success with mode NONE, so the true return value is
        // what tells it apart from a failed parse.
        if(args == null || args.length == 0 || args[0].equals(HELP_MODE)){
            this.mode = REXCmdMode.NONE;
            success = true;
        }else{
            // Drops the mode word: for args {"extract", "-inFile", "a.txt"} the options parser
            // sees {"-inFile", "a.txt"}.
            String[] argsNoMode = Arrays.copyOfRange(args, 1, args.length);
            try {
                if (args[0].equals(INFO_MODE)) {
                    this.infoParser.parseArgument(argsNoMode);
                    // The mode is set only after parseArgument returns, so a parse exception
                    // leaves the previous mode in place.
                    this.mode = REXCmdMode.INFO;
                } else if (args[0].equals(EXECUTE_MODE)) {
                    this.executionParser.parseArgument(argsNoMode);
                    this.mode = REXCmdMode.EXE;
                } else {
                    this.err.println(CMD + " first parameter should indicate the mode: " + EXECUTE_MODE + " or " + INFO_MODE);
                    printUsage(this.err);
                    success = false;
                }

            } catch (Exception e) {
                this.err.println("parsing error");
                this.err.println(e);
                printUsage(this.err);
                success = false;
            }
        }
        return success;
    }


    public void printUsage(OutputStream out) {
        WrappingPrintWriter writer = new WrappingPrintWriter(new OutputStreamWriter(out));
        writer.println("REXCmd usage:");
        writer.println();
        writer.println("To extract entities from an input document:");
        writer.println("\t"+ CMD + " " + EXECUTE_MODE +
                " -rootDir <root_dir> -langCode <lang_code> [-inFile | -scriptFile] <input.txt> [options]");
        // Flushing before each args4j listing keeps this writer's buffered text ahead of the
        // listing, because args4j writes to the same stream directly.
        writer.flush();
        this.executionParser.printUsage(out);
        writer.println();

        writer.println("To display extractor info:");
        writer.println("\t"+ CMD + " " + INFO_MODE +
                " -rootDir <root_dir> [options]");
        writer.flush();
        this.infoParser.printUsage(out);
        writer.println();
        writer.println("Examples:");
        writer.println("\t"+ CMD + " " + EXECUTE_MODE +
                " -rootDir <root_dir> -langCode <lang_code> -inFile <input_file.txt>");
        writer.println("\t"+ CMD + " " + EXECUTE_MODE +
                " -rootDir <root_dir> -langCode <lang_code> -plaintext -processorList <p1,p2,p3> " +
                "-inFile <input_file.txt> -outFile <output_file.json>");
        writer.println("\t"+ CMD + " " + INFO_MODE + " -rootDir <root_dir> -languages");
        writer.flush();
    }

    public REXCmdExecutionOptions getExecutionOptions() {
        return this.executionOptions;
    }

    public REXCmdInfoOptions getInfoOptions() {
        return this.infoOptions;
    }

    public REXCmdMode getMode() {
        return this.mode;
    }
}

package com.dorrolia.rosette.rex;

import org.kohsuke.args4j.CmdLineParser;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The main class for the REX-JE command-line interface.
 */
public class REXCmd {
    private final REXCmdParser parser;
    private final String[] args;

    private final PrintStream out;
    private final PrintStream err;

    private EntityExtractor extractor;

    /**
     * Create an instance of REXCmd.
     *
     * @param args a set of command-line arguments.
     * @param out an output stream that will be used to display any standard output or usage help.
     * @param err an output stream for displaying errors.
     */
    REXCmd(String[] args, OutputStream out, OutputStream err) {
        // Raw arguments are kept and parsed only when run is called.
        this.args = args;
        this.out = new PrintStream(out);
        this.err = new PrintStream(err);

        // Parser messages go to the error stream.
        this.parser = new REXCmdParser(this.err);
    }

    /**
     * The main program entry point of the REX-JE command-line interface.
     *
     * @param args Command-line arguments
     * @throws Exception if the extractor or the argument parsing fails
     */
    public static void main(final String[] args) throws Exception {
        REXCmd that = new REXCmd(args, System.out, System.err);
        // Exit status 1 on any reported failure. On success main simply returns.
        if (!that.run()) {
            System.exit(1);
        }
    }

    /**
     * Display some information to the specified output stream.
     * @return if the information was successfully obtained.
     * @throws Exception if the extractor API throws an exception.
     */
    protected boolean displayInfo() throws Exception {
        if (parser.getInfoOptions().isVersion()) {
            out.println("REX-JE version: " + EntityExtractor.getVersion());
        }

        if (parser.getInfoOptions().isEntityTypes()) {
            // Relies on run having set extractor through createExtractor first.
            displayExtractorDetails(extractor.getSupportedEntityTypes());
        }

        if (parser.getInfoOptions().isLanguages()) {
            displayExtractorDetails(extractor.getLanguageInformation());
        }

        return true;
    }

    /**
     * Writes extractor details available from the API to the specified output stream.
     *
     * @param details A map of LanguageCode keys to values. The values will
     * be defined by the API, and may be any class. A Jackson object writer
     * will be used to dump the object details to the output stream.
     * @throws Exception if the Jackson ObjectMapper is unable to write the object details.
     */
    public void displayExtractorDetails(Map<LanguageCode, ?> details)
            throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson must not close the output stream, which later details still write to.
        mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();
        writer.writeValue(out, details);
    }

    /**
     * The entity-extraction option flow. This method configures the extractor with the specified
     * arguments, and runs one or more entity-extraction executions.
     * @return true if the method returned normally.
     * @throws Exception if the extractor throws an exception.
     */
    public boolean extractEntities() throws Exception {
        // configure the extractor
        if (!configureExtractor()) {
            return false;
        }

        // determine the execution mode and generate the execution list
        List<REXCmdExecution> executions = new ArrayList<REXCmdExecution>();
        // Without a script file, exactly one execution is built from the -inFile and -langCode
        // options.
        if (parser.getExecutionOptions().getScriptFile() == null) { // single input file mode
            if (parser.getExecutionOptions().getInFile() == null) {
                err.println("Option \"-inFile\" is required");
                parser.printUsage(err);
                return false;
            } else if (parser.getExecutionOptions().getLangCode() == null) {
                err.println("Option \"-langCode\" is required");
                parser.printUsage(err);
                return false;
            } else {
                executions.add(new REXCmdExecution(parser.getExecutionOptions()));
            }
        } else {
            // Script mode: each line is one execution. Its fields are tab separated and parsed
            // with the same option parser.
            FileInputStream fis = new FileInputStream(parser.getExecutionOptions().getScriptFile());
            // the script file may contain non-ASCII file names
            try (BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF-8"))) {
                String line;

                while ((line = in.readLine()) != null) {
                    // A new REXCmdScriptOptions is parsed for each line.
                    REXCmdScriptOptions scriptOptions = new REXCmdScriptOptions();
                    CmdLineParser scriptParser = new CmdLineParser(scriptOptions);
                    scriptParser.parseArgument(line.split("\t"));
                    // Up to three positional fields are allowed: langCode, inFile and outFile. Any
                    // more aborts the whole run, not just that line.
                    if (scriptOptions.getArguments().size() > 3) {
                        err.println("Too many arguments, skipping");
                        err.println("provide a tab-separated list of the form\n" +
                                "\tlangCode\tinFile\t[outFile] OR inFile per line");
                        err.println("\t" + scriptOptions.getArguments().toString());
                        return false;
                    }
                    executions.add(new REXCmdExecution(scriptOptions,
                            parser.getExecutionOptions()));
                }
            }
        }

        // create an executor and run all jobs
        REXCmdExecutor exe = new REXCmdExecutor(executions, extractor);
        // Runs only after every execution has been built, so a bad script line means no file is
        // processed.
        exe.run();

        return true;
    }

    /**
     * Configure the extractor with the command-line options.
     * @return true if the extractor was successfully configured.
     * @throws RosetteException if the extractor returns an exception.
     * @throws IOException if the extractor fails to read a resource.
     */
    protected boolean configureExtractor() throws RosetteException, IOException {
        // if the user has specified an alternative statistical model
        if (parser.getExecutionOptions().getModel() != null) {
            String langCodeStr = parser.getExecutionOptions().getLangCode();
            if (langCodeStr == null) {
                err.println("Cannot set -model without -langCode");
                parser.printUsage(err);
                return false;
            }

            // Model settings apply to a single language and case mode.
            LanguageCode langCode = LanguageCode.lookupByISO639(langCodeStr);
            // Defaults to caseSensitive unless -caseSensitivity is given.
            CaseSensitivity cs = parser.getExecutionOptions().getCaseSensitivity();

            extractor.setStatisticalModel(langCode, cs.isCaseSensitive(),
                    new File(parser.getExecutionOptions().getModel()));
        }

        // if a specific set of processors is needed, instruct the extractor to enable them.
        if (parser.getExecutionOptions().getProcessorTypes() != null) {
            String[] processors = parser.getExecutionOptions().getProcessorTypes().split(",");
            EnumSet<ProcessorType> processorTypes =
                    EnumSet.noneOf(ProcessorType.class);
            for (String processor : processors) {
                // valueOf is case sensitive and throws IllegalArgumentException on an unknown
                // name. A single processor name needs no comma.
                processorTypes.add(ProcessorType.valueOf(processor));
            }

            extractor.setProcessors(processorTypes);
        }

        // rbl-je root directory
        if (parser.getExecutionOptions().getRblRoot() != null) {
            extractor.setBaseLinguisticsRootDirectory(new File(parser.getExecutionOptions().getRblRoot()));
        }

        // excluding entity types
        if (parser.getExecutionOptions().getExcludedEntityTypes() != null) {
            Collection<String> excludedEntityTypes =
                    Arrays.asList(parser.getExecutionOptions().getExcludedEntityTypes().split(","));
            extractor.setExcludedEntityTypes(excludedEntityTypes);
        }

        extractor.setCalculateConfidence(parser.getExecutionOptions().isCalculateConfidence());
        extractor.setCalculateSalience(parser.getExecutionOptions().isCalculateSalience());
        extractor.disableStatisticalResultCleaner(parser.getExecutionOptions().isDisableStatisticalCleaner());
        // Passed through unchanged; the default is -1 when the option is absent.
        extractor.setConfidenceThreshold(parser.getExecutionOptions().getConfidenceThreshold());

        // use the standard indoc unless it is disabled
        if (!parser.getExecutionOptions().isDisableIndoc()) {
            extractor.setIndoc(IndocTypes.STANDARD);
        } else {
            extractor.setIndoc(IndocTypes.NULL);
        }

        extractor.setKeepEntitiesInInput(parser.getExecutionOptions().isKeepEntitiesInInput());

        return true;
    }

    /**
     * Take a path string and create the rex-je extractor
     *
     * @param root Path to rex-je base directory
     * @return True if successful
     */
    private boolean createExtractor(final String root) {
        try {
            if (root == null) {
                err.println("Option \"-rootDir\" is required");
                parser.printUsage(err);
                return false;
            }

            File f = new File(root);
            // Covers both a missing path and a path that points to a regular file.
            if (!f.exists() || !f.isDirectory()) {
                err.println("invalid root directory path: " + root);
                return false;
            }

            extractor = EntityExtractor.createDefaultExtractor(f);
            return true;
        } catch (Exception e) {
            err.println(e);
            return false;
        }
    }

    /**
     * Run the command-line interface.
     * @return the outcome of a successfully executed configuration.
     * @throws Exception if the extractor API throws an exception.
     */
    protected boolean run() throws Exception {
        boolean success = false;
        // If argument parsing fails, run returns false without printing usage here.
        if (parser.parseArguments(args)) {
            switch (parser.getMode()) {
                case INFO:
                    if (createExtractor(parser.getInfoOptions().getRootDir())) {
                        success = displayInfo();
                    }
                    break;
                case EXE:
                    if (createExtractor(parser.getExecutionOptions().getRootDir())) {
                        success = extractEntities();
                    }
                    break;
                default:
                    // A mode other than INFO or EXE prints usage and still counts as success.
                    parser.printUsage(out);
                    success = true;
            }
        }
        return success;
    }
}

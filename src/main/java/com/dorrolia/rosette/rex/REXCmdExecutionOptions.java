package com.dorrolia.rosette.rex;

import org.kohsuke.args4j.Option;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.util.LanguageCode;

public class REXCmdExecutionOptions {
    @Option(name = "-rootDir",
            metaVar = "<root_dir>",
            usage = "Path to the rex-je root directory")
    private String rootDir;

    // langCode is given as a string on the command line; the @Option annotation
    // is on the setter, which converts the string to a LanguageCode
    private LanguageCode langCode;
    @Option(name = "-inFile",
            metaVar = "<input_file.txt>",
            usage = "Path to input text file")
    private String inFile;
    @Option(name = "-outFile",
            metaVar = "<output_file.json>",
            usage = "Optional - Path to output file")
    private String outFile;
    @Option(name = "-model",
            metaVar = "<model-${endian}.bin>",
            usage = "Optional - Use an alternative statistical extraction model. This option requires -langCode")
    private String model;
    @Option(name = "-rblRoot",
            metaVar = "<rbl_root>",
            usage = "Optional - Use an alternative rbl-je root")
    private String rblRoot;
    @Option(name = "-scriptFile",
            metaVar = "<files.txt>",
            usage = "Provide a tab-separated list of files to analyze.\n" +
                    "\tlangCode\tinFile\t[outFile]")
    private String scriptFile;
    @Option(name = "-normalizeTokens",
            usage = "Optional - Generate normalized tokens (internal use only)")
    private boolean normalizeTokens;
    @Option(name = "-keepEntitiesInInput",
            usage = "Optional - Keep entities in the input adm")
    private boolean keepEntitiesInInput;
    @Option(name = "-disableIndoc",
            usage = "Optional - Disable indoc Coref")
    private boolean disableIndoc;
    @Option(name = "-processorList",
            metaVar = "Proc1[,Proc2...]",
    usage = "Optional - Comma separated list specifying processors. Options are\n" +
            "\tstatistical\n" +
            "\tacceptGazetteer\n" +
            "\trejectGazetteer\n" +
            "\tacceptRegex\n" +
            "\trejectRegex\n" +
            "\tredactor\n" +
            "\tjoiner")
    private String processorTypes;
    @Option(name = "-disableStatisticalCleaner",
            usage = "Optional - Disable filtering of statistical processor results")
    private boolean disableStatisticalCleaner;
    @Option(name = "-excludedEntityTypes",
            metaVar = "Type1[,Type2...]",
            usage = "Optional, EXPERT API: might change or be removed in future minor versions of REX -\n" +
            "Comma separated list specifying entity types to be excluded.")
    private String excludedEntityTypes;
    @Option(name = "-plaintext",
            usage = "Optional - Use with -plaintext to print results as plain text")
    private boolean plaintext;
    @Option(name = "-admInput",
            usage = "Optional - Use with -admInput to process ADM input files instead of plain text")
    private boolean admInput;
    @Option(name = "-context",
            usage = "Optional - Use -context to print original text with embedded entity type and chain id information")
    private boolean context;
    @Option(name = "-calculateConfidence")
    private boolean calculateConfidence;
    @Option(name = "-calculateSalience")
    private boolean calculateSalience;
    /**
     * Threshold values below zero, the default, are passed to the extractor unchanged.
     */
    @Option(name = "-confidenceThreshold")
    private float confidenceThreshold = -1;
    @Option(name = "-caseSensitivity",
            usage = "Optional - Set the case sensitivity of the statistical processor: caseSensitive, caseInsensitive (available for eng, fra, por, deu, nld, spa and ita)")
    private CaseSensitivity caseSensitivity = CaseSensitivity.caseSensitive;

    /**
     * Get the command line ISO639-3 language code
     *
     * @return The language string, or null if none was set
     */
    public String getLangCode() {
        // Returns the three-letter form even when the flag was given in another ISO 639 form.
        return langCode == null ? null : langCode.ISO639_3();
    }

    /**
     * Set the command line ISO639-3 language string.
     *
     * @param langCode Language string
     */
    @Option(name = "-langCode",
            metaVar = "<lang_code>",
            usage = "ISO639-3 language code")
    public void setLangCode(String langCode) {
        this.langCode = LanguageCode.lookupByISO639(langCode);
    }

    /**
     * Get the command line input file path
     *
     * @return Path to the input file
     */
    public String getInFile() {
        return inFile;
    }

    /**
     * Set the input file path
     *
     * @param inFile Path to the input file
     */
    public void setInFile(String inFile) {
        this.inFile = inFile;
    }

    /**
     * Get the command line output file path
     *
     * @return Path to the output file
     */
    public String getOutFile() {
        return outFile;
    }

    /**
     * Set the output file path
     *
     * @param outFile Path to the output file
     */
    public void setOutFile(String outFile) {
        this.outFile = outFile;
    }

    /**
     * Get the path to the statistical model
     *
     * @return The model path
     */
    public String getModel() {
        return model;
    }

    /**
     * Set the path to the statistical model
     *
     * @param model Path to the model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Get the path to the rbl root
     *
     * @return The path to the rbl root directory
     */
    public String getRblRoot() {
        return rblRoot;
    }

    /**
     * Set the rbl root path
     *
     * @param rblRoot Path to the rbl root
     */
    public void setRblRoot(String rblRoot) {
        this.rblRoot = rblRoot;
    }

    /**
     * Get the script file path. This file provides the run list for multiple
     * execution mode files.
     *
     * @return The path to the scriptfile
     */
    public String getScriptFile() {
        return scriptFile;
    }

    /**
     * Set the path to the scriptfile
     *
     * @param scriptFile Path to the scriptfile
     */
    public void setScriptFile(String scriptFile) {
        this.scriptFile = scriptFile;
    }

    /**
     * Set whether or not we should normalize text tokens
     * @param normalizeTokens normalize text tokens
     */
    public void setNormalizeTokens(Boolean normalizeTokens) {
        this.normalizeTokens = normalizeTokens;
    }

    /**
     * Get whether or not we should normalize text tokens
     * @return true or false
     */
    public boolean isNormalizeTokens() {
        return normalizeTokens;
    }

    /**
     * Get the enabled processors
     *
     * @return The comma separated processor string
     */
    public String getProcessorTypes() {
        return processorTypes;
    }

    /**
     * Set the enabled processors
     *
     * @param processorTypes Comma separated string of processors to enable
     */
    public void setProcessorTypes(String processorTypes) {
        this.processorTypes = processorTypes;
    }

    /**
     * Get the plain text option
     * @return Whether or not the plain text option is enabled
     */
    public boolean isPlaintext() {
        return plaintext;
    }

    /**
     * Set the plain text option
     * @param plaintext Enable or disable the plain text option
     */
    public void setPlaintext(boolean plaintext) {
        this.plaintext = plaintext;
    }

    /**
     * Get the context option. The output will show each entity within
     * the context of the original text.
     *
     * @return Whether or not the context option is enabled
     */
    public boolean isContext() {
        return context;
    }

    /**
     * Set the option to show each entity within the context of the
     * original text.
     *
     * @param context Enable or disable the option
     */
    public void setContext(boolean context) {
        this.context = context;
    }

    /**
     * Get the confidence calculation option
     *
     * @return Whether or not the confidence option is enabled
     */
    public boolean isCalculateConfidence() {
        return calculateConfidence;
    }

    /**
     * Set the confidence calculation option
     *
     * @param calculateConfidence Enable or disable confidence calculation
     */
    public void setCalculateConfidence(boolean calculateConfidence) {
        this.calculateConfidence = calculateConfidence;
    }

    /**
     * Get the salience calculation option
     *
     * @return Whether or not the salience option is enabled
     */
    public boolean isCalculateSalience() {
        return calculateSalience;
    }

    /**
     * Enable the salience calculation option
     *
     * @param calculateSalience Enable or disable salience calculation
     */
    public void setCalculateSalience(boolean calculateSalience) {
        this.calculateSalience = calculateSalience;
    }

    /**
     * Get the confidence threshold
     *
     * @return The confidence threshold value
     */
    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    /**
     * Set the confidence threshold
     *
     * @param confidenceThreshold Floating point value to set threshold
     */
    public void setConfidenceThreshold(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    /**
     * Get the rex-je root directory path
     *
     * @return The rex-je root directory path
     */
    public String getRootDir() {
        return rootDir;
    }

    /**
     * Set the rex-je root directory path
     *
     * @param path Path to rex-je root
     */
    public void setRootDir(String path) {
        rootDir = path;
    }

    /**
     * Get the option to process an adm as input
     *
     * @return Whether or not the adm input option is enabled
     */
    public boolean isAdmInput() {
        return admInput;
    }

    /**
     * Set the option to process an adm as input
     *
     * @param admInput Enable or disable adm input
     */
    public void setAdmInput(boolean admInput) {
        this.admInput = admInput;
    }

    /**
     * Get the statistical case-sensitivity mode
     * @return The case sensitivity enum
     */
    public CaseSensitivity getCaseSensitivity() {
        return caseSensitivity;
    }

    /**
     * Get the entity types to be excluded from the output
     *
     * @return The entity types to exclude as a single String
     */
    public String getExcludedEntityTypes() {
        return excludedEntityTypes;
    }

    /**
     * Set the entity types that should be excluded from the output
     *
     * @param excludedEntityTypes Entity types to be excluded as a single
     * String (delimiter is a comma).
     */
    public void setExcludedEntityTypes(String excludedEntityTypes) {
        this.excludedEntityTypes = excludedEntityTypes;
    }

    public boolean isDisableStatisticalCleaner() {
        return disableStatisticalCleaner;
    }

    public void setDisableStatisticalCleaner(boolean disableStatisticalCleaner) {
        this.disableStatisticalCleaner = disableStatisticalCleaner;
    }

    public boolean isKeepEntitiesInInput() {
        return keepEntitiesInInput;
    }

    public boolean isDisableIndoc() {
        return disableIndoc;
    }
}

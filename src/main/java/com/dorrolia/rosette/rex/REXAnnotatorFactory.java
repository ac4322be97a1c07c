package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.UncheckedExecutionException;
import org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.rex.apne.DecoderFactory;
import com.dorrolia.rosette.rex.apne.Model;
import com.dorrolia.rosette.rex.apne.ModelManager;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.config.REXAnnotatorConfiguration;
import com.dorrolia.rosette.rex.config.REXFactoryConfiguration;
import com.dorrolia.rosette.rex.config.StatisticalModelInfo;
import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;
import com.dorrolia.rosette.rex.impl.RegexEngine;
import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.jar.JarFile;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

/**
 * Factory that creates EntityAnnotator instances.
 * <p>
 * This class may be used concurrently from multiple
 * threads.
 */
public class REXAnnotatorFactory {

    /**
     * Pairs a model with its tag-to-label mapper. Both are cached together, so they are always
     * built from the same model, which may be null.
     */
    private static final class LangModelInfo {
        final Model model;
        final TagToLabelMapper tagToLabelMapper;

        private LangModelInfo(Model model, TagToLabelMapper tagToLabelMapper) {
            this.model = model;
            this.tagToLabelMapper = tagToLabelMapper;
        }
    }

    protected final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    protected File dataDirectory;
    protected final REXLicenseManager licenseManager;
    private final RedactorFactory redactorFactory;
    private final JoinerListBuilder joinerListBuilder;
    private RuleSet acceptGazetteers;
    private RuleSet rejectGazetteers;
    private RuleSet acceptRegexes;
    private RuleSet rejectRegexes;
    private final ConcurrentHashMap<LanguageInfo, File> modelFiles;
    private final LoadingCache<LanguageInfo, LangModelInfo> modelMap;
    private EnumSet<ProcessorType> processors;
    private int maxEntityTokens;
    private boolean calculateConfidence;
    private boolean calculateSalience;
    /**
     * A threshold of -1 is the starting value until setConfidenceThreshold or configure replaces
     * it.
     */
    private float confidenceThreshold = -1.0f;
    private final DefaultDataLoader defaultDataLoader = new DefaultDataLoader(this);
    private IndocTypes indocType;
    private boolean snapToTokenBoundaries;
    private CaseSensitivity caseSensitivity = CaseSensitivity.caseSensitive;
    /**
     * This is the starting limit passed to each annotator for indoc resolution. Callers can change
     * it with setMaxResolvedEntities.
     */
    private int maxResolvedEntities = 2000;
    private boolean isDebug;
    private Set<String> excludedEntityTypes = new HashSet<String>();
    private boolean disableStatisticalResultCleaner;
    private boolean keepEntitiesInInput;

    /**
     * Constructor takes no configuration parameters.
     */
    public REXAnnotatorFactory() {
        redactorFactory = new RedactorFactory();
        joinerListBuilder = new JoinerListBuilder();
        acceptGazetteers = new RuleSet();
        rejectGazetteers = new RuleSet();
        // Only the accept regex rule set shares the excludedEntityTypes set. Later clear() and
        // addAll() calls on that set are therefore seen by this rule set.
        acceptRegexes = new RuleSet(excludedEntityTypes);
        rejectRegexes = new RuleSet();
        modelFiles = new ConcurrentHashMap<>();
        // Model values are held through soft references, so the runtime may drop them under memory
        // pressure. A later get() then reloads through the loader from the file registered in
        // modelFiles.
        modelMap = CacheBuilder.newBuilder().softValues().build(
                        new CacheLoader<LanguageInfo, LangModelInfo>() {
                            @Override
                            public LangModelInfo load(LanguageInfo key) throws Exception {
                                // A key with no registered file still yields an entry whose model
                                // is null, not a failed load. Callers have to test model for null
                                // instead of relying on an exception.
                                File modelFile = modelFiles.get(key);
                                Model model = null;
                                if (modelFile != null) {
                                    model = ModelManager.getInstance().getModel(modelFile, key.language, key.caseSensitive);
                                }
                                // The mapper is built even when model is null, so an entry is
                                // always a non-null pair.
                                TagToLabelMapper mapper = new TagToLabelMapper(model);
                                return new LangModelInfo(model, mapper);
                            }
                        });
        processors = EnumSet.allOf(ProcessorType.class);
        maxEntityTokens = EntityProviderParameters.DEFAULT_MAX_ENTITY_TOKENS;

        licenseManager = new REXLicenseManager();
        indocType = IndocTypes.NULL;
        snapToTokenBoundaries = true;
    }

    /**
     * Configures the factory with the default data files found under the given
     * root directory.
     *
     * @param rootDirectory the installation directory for an RLP server.
     * @throws ConfigurationException if system resources can't be located.
     */
    public void configureDefaultOptions(File rootDirectory) throws ConfigurationException {
        setRootDirectory(rootDirectory);
        setIndoc(IndocTypes.STANDARD);
        loadDefaultData();
        addDefaultExcludedEntityTypes();
    }

    /**
     * Configure the factory with the path to the root of an RLP installation.
     *
     * @param rootDirectory the installation directory for an RLP server.
     */
    public void setRootDirectory(File rootDirectory) {
        readWriteLock.writeLock().lock();
        try {
            // The data directory is only set if it is unset, so an earlier setDataDirectory call
            // wins. The same holds for a license that was already given.
            if (dataDirectory == null) {
                dataDirectory = new File(rootDirectory, "/data");
            }
            if (licenseManager.getLicenseStream() == null) {
                // setLicense(File) takes no lock itself, but it runs here while the write lock is
                // held.
                setLicense(new File(rootDirectory + "/licenses/rlp-license.xml"));
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void setDataDirectory(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    File getDataDirectory() {
        return dataDirectory;
    }

    /**
     * Configure the license as a file.
     *
     * @param licenseFile license file.
     */
    public void setLicense(File licenseFile) {
        licenseManager.setLicense(licenseFile);
    }

    /**
     * Configure the license as a string.
     *
     * @param licenseString license text.
     */
    public void setLicense(String licenseString) {
        readWriteLock.writeLock().lock();
        try {
            licenseManager.setLicense(licenseString);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void loadDefaultData() throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            defaultDataLoader.loadDefaultData();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Load the 'default excluded types' list from the current Language Pack set.
     *
     * @throws ConfigurationException if excluded types are not found
     */
    public void addDefaultExcludedEntityTypes() throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            excludedEntityTypes.addAll(defaultDataLoader.readDefaultExcludedTypes());
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Load the entity-type-specific regular expressions from the current Language Pack set.
     *
     * @throws ConfigurationException if regular expressions cannot be prepared
     */
    public void addDefaultRegularExpressions() throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            defaultDataLoader.addDefaultRegularExpressions();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Load the default set of gazetteers from the current Language Pack set.
     *
     * @throws ConfigurationException if gazetteers cannot be prepared
     */
    public void addDefaultGazetteers() throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            defaultDataLoader.addDefaultGazetteers();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void checkDataDirectory() {
        if (dataDirectory == null) {
            throw new RosetteRuntimeException("dataDirectory has not been set");
        }
        if (!dataDirectory.isDirectory()) {
            throw new RosetteRuntimeException(dataDirectory + " is not a valid directory");
        }
    }

    /**
     * Load the default statistical models from the current Language Pack set.
     *
     * @throws IOException if a data file cannot be read
     */
    public void addDefaultStatisticalModel() throws IOException {
        readWriteLock.writeLock().lock();
        try {
            defaultDataLoader.addDefaultStatisticalModel();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Create a EntityAnnotator instance for the named language.
     * <p>
     * @param language language for the annotator to analyze.
     * @param rblAnnotator a language identification annotator, if the
     * input may be in multiple languages.
     * @return the Annotator instance.
     * @throws RosetteException if license is invalid
     */
    public Annotator createAnnotator(LanguageCode language, Annotator rblAnnotator) throws RosetteException {
        readWriteLock.readLock().lock();
        try {
            EntityProviderParameters params = createProviderParameters(language);
            return new EntityAnnotator(language, rblAnnotator, params);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Create a EntityAnnotator instance for the given configuration.
     * <p>
     * This call uses the values from the configuration when non-null.
     *
     * @param configuration provides config parameters
     * @param rblAnnotator a language identification annotator, if the
     * input may be in multiple languages.
     * @return the Annotator instance.
     * @throws RosetteException if license is invalid or caseSensitive
     * model is not supported for the language
     */
    public Annotator createAnnotator(REXAnnotatorConfiguration configuration, Annotator rblAnnotator)
            throws RosetteException {
        readWriteLock.readLock().lock();
        try {
            EntityProviderParameters params = createProviderParameters(configuration.getLanguage());
            if (configuration.getCaseSensitivity() != null) {
                params.caseSensitivity = configuration.getCaseSensitivity();
            }
            if (configuration.getCalculateConfidence() != null) {
                params.calculateConfidence = configuration.getCalculateConfidence();
            }
            if (configuration.getConfidenceThreshold() != null) {
                params.confidenceThreshold = configuration.getConfidenceThreshold();
            }
            if (configuration.getMaxEntityTokens() != null) {
                params.maxEntityTokens = configuration.getMaxEntityTokens();
            }
            if (configuration.getMaxResolvedEntities() != null) {
                params.maxResolvedEntities = configuration.getMaxResolvedEntities();
            }
            if (configuration.getSnapToTokenBoundaries() != null) {
                params.snapToTokenBoundaries = configuration.getSnapToTokenBoundaries();
            }
            if (configuration.getProcessors() != null) {
                params.processors = configuration.getProcessors();
            }
            if (configuration.getDisableStatisticalCleaner() != null) {
                params.disableStatisticalCleaner = configuration.getDisableStatisticalCleaner();
            }
            if (configuration.getCalculateSalience() != null) {
                params.calculateSalience = configuration.getCalculateSalience();
            }
            // This builds a private copy of the accept gazetteers with partial matches on, so the
            // factory's shared rule set is left unchanged.
            if (configuration.isAllowPartialGazetteerMatches()) {
                RuleSet rules = new RuleSet(this.acceptGazetteers);
                rules.setAllowPartialGazetteerMatches(true);
                params.gazAcceptRules = rules.optimizeRuleSet(params.language);
            }
            if (configuration.isRedactorPreferLength()) {
                RedactorFactory rf = new RedactorFactory(this.redactorFactory);
                rf.setPreferLength(true);
                params.redactor = rf.create();
            }
            // Indoc forces a copy of the accept gazetteers with partial matches off. Because this
            // runs after the partial-match block, it replaces any rules that block set.
            if (configuration.isResolveNamedEntities()
                            || ((configuration.getIndocType() != null) && (configuration.getIndocType() != IndocTypes.NULL))) {
                RuleSet rules = new RuleSet(this.acceptGazetteers);
                rules.setAllowPartialGazetteerMatches(false);
                params.gazAcceptRules = rules.optimizeRuleSet(params.language);
                // This may assign null when only isResolveNamedEntities is true, which overrides
                // the factory's indoc type for this annotator.
                params.indocType = configuration.getIndocType();
            }
            // This is set unconditionally, unlike the nullable overrides above, so the
            // configuration's value always replaces the factory's.
            params.keepEntitiesInInput = configuration.isKeepEntitiesInInput();

            return new EntityAnnotator(configuration.getLanguage(), rblAnnotator, params);
        } catch (IOException | Take5Exception e) {
            throw new RosetteRuntimeException(e);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    protected EntityProviderParameters createProviderParameters(LanguageCode language) {
        return createProviderParameters(language, new EntityProviderParameters());
    }

    /**
     * When throwOnError is false, a null entry is returned to the caller instead.
     */
    private LangModelInfo getModelInfo(LanguageCode language, CaseSensitivity caseSensitivity, boolean throwOnError)
            throws ExecutionException {
        // The cache key pairs the language with a case flag. Case-sensitive and case-insensitive
        // models for one language are stored and loaded separately.
        LangModelInfo mi = modelMap.get(LanguageInfo.get(language, caseSensitivity.isCaseSensitive()));
        if (mi == null && throwOnError) {
            throw new RosetteUnsupportedLanguageException(
                            "case-insensitive model is not supported for the language: "
                                            + language.ISO639_3());
        }

        return mi;
    }

    /**
     * This method is synchronized as well as running under the read lock taken by createAnnotator.
     * It mutates acceptGazetteers (partial matching off when indoc is on) and reads the processors
     * field, and setProcessors swaps that field while holding the same monitor.
     */
    protected synchronized EntityProviderParameters createProviderParameters(final LanguageCode languageIn,
            EntityProviderParameters params) {

        LanguageCode language = languageIn;
        // The license is checked against the language as given, before MALAY is remapped. The
        // check therefore applies to the requested code, not to zsm.
        licenseManager.checkLicense(language);
        // Malay is mapped to Standard Malay (zsm).
        if (language == LanguageCode.MALAY) {
            try {
                // If the lookup throws, the language stays MALAY and processing continues with it.
                language = LanguageCode.lookupByISO639("zsm"); // NOPMD
            } catch (Exception e) {
                language = LanguageCode.MALAY;
            }
        }
        params.language = language;
        params.caseSensitivity = caseSensitivity;
        params.maxResolvedEntities = maxResolvedEntities;
        params.isDebug = isDebug;
        // The excluded types are copied into a TreeSet. Later edits to the factory's set do not
        // reach annotators that were already created.
        params.typeFilter = new TypeFilter(new TreeSet<String>(excludedEntityTypes));

        try {
            // In automatic mode the case-insensitive model is loaded as an optional second
            // decoder. Its absence is not an error here, so throwOnError is false.
            if (caseSensitivity == CaseSensitivity.automatic) {
                LangModelInfo mi = getModelInfo(language, CaseSensitivity.caseInsensitive, false);
                if (mi.model != null) {
                    params.decoderCi = DecoderFactory.newDecoder(mi.model);
                    params.tagToLabelMapperCi = mi.tagToLabelMapper;
                }
            }

            // The cache loader never returns null, so mi is never null here and the null test
            // inside getModelInfo does not fire. The real missing-model check for case-insensitive
            // mode is the test on the next line.
            LangModelInfo modelInfo = getModelInfo(language, caseSensitivity, true);
            if ((modelInfo.model == null) && (caseSensitivity == CaseSensitivity.caseInsensitive)) {
                throw new RosetteUnsupportedLanguageException(
                                "case-insensitive model is not supported for the language: "
                                                + language.ISO639_3());
            }
            if (modelInfo.model != null) {
                params.decoder = DecoderFactory.newDecoder(modelInfo.model);
                params.tagToLabelMapper = modelInfo.tagToLabelMapper;
            }

            // This step changes the shared accept gazetteer set, not a copy. Once any annotator is
            // created while indoc is on, partial gazetteer matching stays off for every later
            // annotator, even after setAllowPartialGazetteerMatches(true).
            if (indocType != IndocTypes.NULL) {
                acceptGazetteers.setAllowPartialGazetteerMatches(false);
            }

            params.gazAcceptRules = optimizeAcceptGazetteer(language);
            params.regexAcceptRules = optimizeAcceptRegex(language);
            params.gazRejectRules = optimizeRejectGazetteer(language);
            params.regexRejectRules = optimizeRejectRegex(language);
            params.redactor = optimizeRedactor();
            params.joinerList = optimizeJoinerList();
            // Copy processors as the factory's set may be replaced or modified later.
            params.processors = EnumSet.copyOf(processors);

            // With no statistical decoder, a known language must have at least one per-language
            // rule set. UNKNOWN only needs some accept rules. Otherwise no annotator is created.
            if (params.decoder == null) {
                if (language != LanguageCode.UNKNOWN) {
                    if (!params.gazAcceptRules.isPopulatedPerLang()
                                    && !params.regexAcceptRules.isPopulatedPerLang()
                                    && !params.gazRejectRules.isPopulatedPerLang()
                                    && !params.regexRejectRules.isPopulatedPerLang()) {
                        throw new RosetteUnsupportedLanguageException(
                                        "no data available for language: " + language.languageName());
                    }
                } else {
                    if (params.gazAcceptRules.isEmpty() && params.regexAcceptRules.isEmpty()) {
                        throw new RosetteRuntimeException(
                                        "no decoder or accept rules are configured.");
                    }
                }
            }

        } catch (UncheckedExecutionException | ExecutionException | Take5Exception | IOException e) {
            throw new RosetteRuntimeException(e);
        }

        // These scalar fields are copied after model and rule setup. The overrides in
        // createAnnotator(REXAnnotatorConfiguration, ...) are applied to the returned params
        // afterwards, so they win over these values.
        params.maxEntityTokens = maxEntityTokens;
        params.calculateConfidence = calculateConfidence;
        params.calculateSalience = calculateSalience;
        params.confidenceThreshold = confidenceThreshold;
        params.indocType = indocType;
        params.snapToTokenBoundaries = snapToTokenBoundaries;
        params.disableStatisticalCleaner = disableStatisticalResultCleaner;
        params.keepEntitiesInInput = keepEntitiesInInput;
        return params;
    }

    /**
     * Sets whether entity aliases are resolved across the document; equivalent to
     * {@link #setIndoc(IndocTypes)} with {@code IndocTypes.STANDARD} or {@code IndocTypes.NULL}.
     *
     * @param val flag
     */
    public void setResolveNamedEntities(boolean val) {
        setIndoc(val ? IndocTypes.STANDARD : IndocTypes.NULL);
    }

    /**
     * Sets the maximum number of tokens in the entity.
     *
     * @param maxEntityTokens the maximum number of tokens in the entity.
     */
    public void setMaxEntityTokens(int maxEntityTokens) {
        this.maxEntityTokens = maxEntityTokens;
    }

    /**
     * Returns the maximum number of tokens in the entity for annotating.
     *
     * @return the maximum number of tokens in the entity for annotating.
     */
    public int getMaxEntityTokens() {
        return this.maxEntityTokens;
    }

    /**
     * Sets the flag indicating if confidence should be calculated.
     *
     * @param calculateConfidence if true, confidence values will be calculated
     *                            for each annotation.
     */
    public void setCalculateConfidence(boolean calculateConfidence) {
        this.calculateConfidence = calculateConfidence;
    }

    /**
     * Sets a flag indicating if salience should be calculated.
     *
     * @param calculateSalience indicates whether salience should be calculated.
     */
    public void setCalculateSalience(boolean calculateSalience) {
        this.calculateSalience = calculateSalience;
    }

    /**
     * A diagnostic / testing method to allow us to disable the statistical
     * model result cleanup step.
     *
     * @param flag true to disable the cleanup step.
     */
    public void disableStatisticalResultCleaner(boolean flag) {
        this.disableStatisticalResultCleaner = flag;
    }

    /**
     * Sets the confidence threshold.
     *
     * @param confidenceThreshold the confidence threshold.
     */
    public void setConfidenceThreshold(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    /**
     * Sets the case-sensitive statistical model data file to use for a particular language.
     * <p>
     * This method should be called before createAnnotator.
     *
     * @param language language.
     * @param f model file.
     * @throws FileNotFoundException if there's an issue with the data file.
     */
    public void setStatisticalModel(LanguageCode language, File f) throws FileNotFoundException {
        setStatisticalModel(language, true, f);
    }

    /**
     * Sets the statistical model data file for the language and case sensitivity.
     * <p>
     * This method should be called before createAnnotator.
     *
     * @param language language.
     * @param caseSensitive flag indicating type of the model
     * @param f model file.
     * @throws FileNotFoundException if there's an issue with the data file.
     */
    public void setStatisticalModel(LanguageCode language, boolean caseSensitive, File f)
            throws FileNotFoundException {
        readWriteLock.writeLock().lock();
        // The stream is opened and closed at once, only so that a missing or unreadable file
        // raises FileNotFoundException now rather than at the first createAnnotator. The file is
        // read for real later by the cache loader.
        FileInputStream dummy = null;
        try {
            // Open the file only to verify that it can be read.
            try {
                dummy = new FileInputStream(f);
            } finally {
                IOUtils.closeQuietly(dummy);
            }
            // Registering a file for a key whose model is already cached does not evict the cache
            // entry. The old model stays in use until the soft value is collected.
            modelFiles.put(LanguageInfo.get(language, caseSensitive), f);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds an accept gazetteer to the factory.
     *
     * @param language language of the gazetteer.
     * @param f the gazetteer file.
     * @throws ConfigurationException if gazetteer cannot be read
     */
    public void addGazetteer(LanguageCode language, File f) throws ConfigurationException {
        addGazetteer(language, f, true);
    }

    /**
     * Adds a gazetteer (as {@link #addGazetteer(LanguageCode, File)}) but with a flag
     * choosing whether it is an accept or a reject gazetteer.
     *
     * @param language gazetteer language
     * @param f gazetteer file
     * @param accept true for an accept gazetteer, false for a reject gazetteer
     * @throws ConfigurationException if gazetteer cannot be read
     */
    public void addGazetteer(LanguageCode language, File f, boolean accept) throws ConfigurationException {
        addGazetteer(language, f, accept, true);
    }

    /**
     * Adds a gazetteer with flags choosing whether it is an accept or a reject gazetteer
     * and whether its strings should be treated as case sensitive or not.
     *
     * @param language gazetteer language
     * @param f gazetteer file
     * @param accept true for an accept gazetteer, false for a reject gazetteer
     * @param caseSensitive case sensitive flag
     * @throws ConfigurationException if gazetteer cannot be read
     */
    public void addGazetteer(LanguageCode language, File f, boolean accept, boolean caseSensitive)
            throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            if (accept) {
                acceptGazetteers.addGazetteer(language, f, caseSensitive);
            } else {
                rejectGazetteers.addGazetteer(language, f, caseSensitive);
            }
        } catch (Exception e) {
            throw new ConfigurationException(e);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds an accept gazetteer entity.
     *
     * @param language language code
     * @param entityString entity string
     * @param entityType entity type
     */
    public void addGazetteerEntity(LanguageCode language, String entityString, String entityType) {
        addGazetteerEntity(language, entityString, entityType, true);
    }

    /**
     * Adds a gazetteer entity.
     *
     * @param language language code
     * @param entityString entity string
     * @param entityType entity type
     * @param accept true for accept, false for reject
     */
    public void addGazetteerEntity(LanguageCode language, String entityString, String entityType,
            boolean accept) {
        readWriteLock.writeLock().lock();
        try {
            if (accept) {
                acceptGazetteers.addGazetteerEntity(language, entityString, entityType);
            } else {
                rejectGazetteers.addGazetteerEntity(language, entityString, entityType);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds a gazetteer entity with a flag to denote whether it
     * should be considered case sensitive or not.
     *
     * @param language language code
     * @param entityString entity string
     * @param entityType entity type
     * @param accept true for accept, false for reject
     * @param caseSensitive case sensitive flag
     */
    public void addGazetteerEntity(LanguageCode language, String entityString, String entityType,
            boolean accept, boolean caseSensitive) {
        readWriteLock.writeLock().lock();
        try {
            if (accept) {
                acceptGazetteers.addGazetteerEntity(language, entityString, entityType, caseSensitive);
            } else {
                rejectGazetteers.addGazetteerEntity(language, entityString, entityType, caseSensitive);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sets whether accept gazetteers allow partial matches.
     *
     * @param allowPartialGazetteerMatches partial match flag
     */
    public void setAllowPartialGazetteerMatches(boolean allowPartialGazetteerMatches) {
        readWriteLock.writeLock().lock();
        try {
            acceptGazetteers.setAllowPartialGazetteerMatches(allowPartialGazetteerMatches);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Loads 'accept' regular expressions from an XML file.
     *
     * @param file XML file to read.
     * @throws ConfigurationException if expressions cannot be read
     */
    public void addRegularExpressions(File file) throws ConfigurationException {
        addRegularExpressions(file, true);
    }

    /**
     * Loads regular expressions from an XML file.
     * <p>
     * If false is given for the <i>accept</i> parameter then regular expressions loaded from the file are
     * 'reject' expressions.
     *
     * @param file   XML file to read.
     * @param accept read 'accept' regular expressions.
     * @throws ConfigurationException if expressions cannot be read
     */
    public void addRegularExpressions(File file, boolean accept) throws ConfigurationException  {
        // The target rule set is chosen before the lock is taken. This is safe only because these
        // fields are never reassigned after construction.
        RuleSet rules = accept ? acceptRegexes : rejectRegexes;
        readWriteLock.writeLock().lock();
        try {
            rules.addRegularExpressions(file);
        } catch (SAXException e) {
            throw new ConfigurationException(e);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        } catch (XMLStreamException e) {
            throw new ConfigurationException(e);
        } catch (RosetteException e) {
            throw new ConfigurationException(e);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void addRegularExpressions(InputStream is, boolean accept) throws ConfigurationException {
        RuleSet rules = accept ? acceptRegexes : rejectRegexes;
        readWriteLock.writeLock().lock();
        try {
            rules.addRegularExpressions(is);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        } catch (XMLStreamException e) {
            throw new ConfigurationException(e);
        } catch (RosetteException e) {
            throw new ConfigurationException(e);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void addRegularExpressions(String systemId, InputStream is, boolean accept) throws ConfigurationException {
        final RuleSet rules = accept ? acceptRegexes : rejectRegexes;
        readWriteLock.writeLock().lock();
        try {
            rules.addRegularExpressions(systemId, is);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        } catch (XMLStreamException e) {
            throw new ConfigurationException(e);
        } catch (RosetteException e) {
            throw new ConfigurationException(e);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds an 'accept' regular expression to the factory, using the TCL engine.
     *
     * @param language languages.
     * @param regex regular expression pattern.
     * @param entityType entity type that the pattern designates if it matches.
     *
     * @see #regularExpressionHelper()
     */
    public void addRegularExpression(LanguageCode language, String regex, String entityType) {
        addRegularExpression(language,  regex,  entityType, null, false, true);
    }

    /**
     * Adds a regular expression to the factory, using the TCL engine.
     *
     * @param language languages.
     * @param regex regular expression pattern.
     * @param entityType entity type that the pattern designates if it matches.
     * @param id identifier for the pattern
     * @param allowPartialMatches indicates whether the pattern allows partial matches
     * @param accept true for an 'accept' expression, false for a 'reject' expression
     *
     * @see #regularExpressionHelper()
     */
    public void addRegularExpression(LanguageCode language, String regex, String entityType,
            String id, boolean allowPartialMatches, boolean accept) {
        addRegularExpression(language, regex, entityType, id, allowPartialMatches, accept,
                        RegexEngine.TCL);
    }

    /**
     * A Helper class to enable a fluent usage of the addRegularExpression method.
     */
    abstract class RegularExpressionHelper {
        private LanguageCode language;
        private String regex;
        private String entityType;
        private String id;
        private boolean allowPartialMatches;
        private boolean accept;
        private RegexEngine engine;

        /**
         * Creates a new helper and sets the default values for the attributes.
         */
        public RegularExpressionHelper() {
            language = LanguageCode.UNKNOWN;
            accept = true;
            engine = RegexEngine.TCL;
        }

        /**
         * Sets the language.
         *
         * @param lang the language code.
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper language(LanguageCode lang) {
            this.language = lang;
            return this;
        }

        /**
         * Sets the regular expression.
         *
         * @param expr the regular expression.
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper regex(String expr) {
            this.regex = expr;
            return this;
        }

        /**
         * Sets the entity type.
         *
         * @param type the entity type.
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper entityType(String type) {
            this.entityType = type;
            return this;
        }

        /**
         * Sets the identifier for the regular expression.
         *
         * @param id the identifier.
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Indicates whether the regular expression allows partial matches.
         *
         * @param allowPartialMatches true for allowing partial matches,
         *                            false otherwise.
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper allowPartialMatches(boolean allowPartialMatches) {
            this.allowPartialMatches = allowPartialMatches;
            return this;
        }

        /**
         * Sets the regular expression as 'accept'.
         *
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper accept() {
            this.accept = true;
            return this;
        }

        /**
         * Sets the regular expression as 'reject'.
         *
         * @return this RegularExpressionHelper
         */
        public RegularExpressionHelper reject() {
            this.accept = false;
            return this;
        }

        public RegularExpressionHelper engine(RegexEngine engine) {
            this.engine = engine;
            return this;
        }


        /**
         * Performs the call to the underlying addRegularExpression method
         * with the attributes that were configured.
         *
         * @throws ConfigurationException if required attributes were not set.
         */
        public void add() throws ConfigurationException {
            // Only a null language is rejected. The default UNKNOWN passes, and the expression
            // then applies with no specific language.
            if (language == null) {
                throw new ConfigurationException("Language was not specified.");
            }

            // An empty pattern or entity type is treated the same as an unset one.
            if ((regex == null) || ("".equals(regex))) {
                throw new ConfigurationException("Regular expression pattern was not specified.");
            }

            if ((entityType == null) || ("".equals(entityType))) {
                throw new ConfigurationException("Entity type was not specified.");
            }

            if (engine == null) {
                throw new ConfigurationException("Regular expression engine may not be null.");
            }

            addRegularExpression(language, regex, entityType, id, allowPartialMatches, accept, engine);
        }
    }

    /**
     * Gets a RegularExpressionHelper object for use in fluent configuration of
     * regular expressions.
     *
     * @return a new RegularExpressionHelper
     */
    public RegularExpressionHelper regularExpressionHelper() {
        // RegularExpressionHelper is abstract, so an empty anonymous subclass is needed to create
        // one.
        return new RegularExpressionHelper() {
        };
    }

    /**
     * Adds a regular expression to the factory.
     *
     * @param language languages.
     * @param regex regular expression pattern.
     * @param entityType entity type that the pattern designates if it matches.
     * @param id identifier for the pattern
     * @param allowPartialMatches indicates whether the pattern allows partial matches
     * @param accept true for an 'accept' expression, false for a 'reject' expression
     * @param engine regular expression engine the 'regex' attribute uses.
     *
     * @see #regularExpressionHelper()
     */
    public void addRegularExpression(LanguageCode language, String regex, String entityType, String id,
            boolean allowPartialMatches, boolean accept, RegexEngine engine) {

        readWriteLock.writeLock().lock();
        try {
            if (accept) {
                acceptRegexes.addRegularExpression(language, regex, entityType, id, allowPartialMatches, null, null,
                                engine);
            } else {
                rejectRegexes.addRegularExpression(language, regex, entityType, id, allowPartialMatches, null, null,
                                engine);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sets a rule and a value for that rule.
     *
     * @param language  language.
     * @param name      name of the rule to be set.
     * @param value     value for the rule.
     */
    public void addRegularExpressionDefine(LanguageCode language, String name, String value) {
        addRegularExpressionDefine(language,  name,  value, true);
    }

    /**
     * Sets a rule and a value for that rule.
     *
     * @param accept  whether this is an 'accept' regex.
     * @param language  language.
     * @param name      name of the rule to be set.
     * @param value     value for the rule.
     *
     *  @see #addRegularExpressions(File)
     */
    public void addRegularExpressionDefine(LanguageCode language, String name, String value, boolean accept) {
        readWriteLock.writeLock().lock();
        try {
            if (accept) {
                acceptRegexes.addRegularExpressionDefine(language, name, value);
            } else {
                rejectRegexes.addRegularExpressionDefine(language, name, value);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds entity type weights for the redactor from a file.
     *
     * @param f file containing the weights.
     * @throws ConfigurationException if redactor weights cannot be read
     */
    public void setRedactorWeights(File f) throws ConfigurationException  {
        readWriteLock.writeLock().lock();
        try {
            redactorFactory.addWeights(f);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sets a weight for an entity type from a source.
     *
     * @param entityType string identifying the entity type.
     * @param source     string identifying the source.
     * @param weight     the weight of the entity type.
     */
    public void setRedactorWeight(String entityType, String source, int weight) {
        readWriteLock.writeLock().lock();
        try {
            redactorFactory.addWeight(entityType, source, weight);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Setter for the preferLength setting of the redactor.
     *
     * @param preferLength prefer longer results over shorter results if they overlap.
     */
    public void setRedactorPreferLength(boolean preferLength) {
        // Unlike setRedactorWeight, this setter takes no lock.
        redactorFactory.setPreferLength(preferLength);
    }

    /**
     * Adds joiner rules from a file. The joiner rules determine whether two
     * adjacent terms are to be joined and, depending on their case, how they
     * are joined.
     *
     * @param f joiner config file.
     * @throws ConfigurationException if joiner rules cannot be read
     */
    public void addJoinerRules(File f) throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            joinerListBuilder.addJoinerRules(f);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Adds a joiner to the factory. Uses an adjacency regex (\s{0,5}).
     *
     * @param left left term string.
     * @param right right term string.
     * @param joined join option.
     */
    public void addJoinerRule(String left, String right, String joined) {
        addJoinerRule(left, right, joined, JoinerRuleParser.DEFAULT_ADJACENCY_REGEX);
    }

    /**
     * Adds a joiner to the factory with a given adjacency regex.
     *
     * @param left left term string.
     * @param right right term string.
     * @param joined join option.
     * @param adjacencyRegex regular expression to determine adjacency of the
     *            terms.
     */
    public void addJoinerRule(String left, String right, String joined, String adjacencyRegex) {
        readWriteLock.writeLock().lock();
        try {
            joinerListBuilder.addJoiner(left, right, joined, adjacencyRegex);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sets the processors.
     *
     * @param processors set of processors to run.
     */
    public void setProcessors(EnumSet<ProcessorType> processors) {
        // This uses the object monitor rather than readWriteLock, so it matches the synchronized
        // createProviderParameters. Each annotator copies the set at creation, so later changes to
        // it do not reach existing annotators.
        synchronized (this) {
            this.processors = processors;
        }
    }

    ExecutableRuleSet optimizeAcceptGazetteer(LanguageCode language) throws IOException, Take5Exception {
        return acceptGazetteers.optimizeRuleSet(language);
    }

    ExecutableRuleSet optimizeAcceptRegex(LanguageCode language) throws IOException, Take5Exception {
        return acceptRegexes.optimizeRuleSet(language);
    }

    ExecutableRuleSet optimizeRejectGazetteer(LanguageCode language) throws IOException, Take5Exception {
        return rejectGazetteers.optimizeRuleSet(language);
    }

    private ExecutableRuleSet optimizeRejectRegex(LanguageCode language) throws IOException, Take5Exception {
        return rejectRegexes.optimizeRuleSet(language);
    }

    Redactor optimizeRedactor() {
        return redactorFactory.create();
    }

    JoinerList optimizeJoinerList() throws Take5Exception, IOException {
        return joinerListBuilder.build();
    }

    /**
     * Sets the indoc type; {@code IndocTypes.NULL} disables indoc.
     *
     * @param indocType the indoc type
     */
    public void setIndoc(IndocTypes indocType) {
        this.indocType = indocType;
    }

    /**
     * Sets the flag indicating if entity spans should be snapped to token
     * boundaries.
     *
     * @param snapToTokenBoundaries if true, entity spans will be snapped to token
     *                              boundaries.
     */
    public void setSnapToTokenBoundaries(boolean snapToTokenBoundaries) {
        this.snapToTokenBoundaries = snapToTokenBoundaries;
    }

    /**
     * Sets the default case sensitivity
     *
     * @see CaseSensitivity
     * @param caseSensitivity for the model
     */
    public void setCaseSensitivity(CaseSensitivity caseSensitivity) {
        this.caseSensitivity = caseSensitivity;
    }

    /**
     * Sets max resolved entities for indoc.
     *
     * @param maxResolvedEntities entity resolution limit
     */
    public void setMaxResolvedEntities(int maxResolvedEntities) {
        this.maxResolvedEntities = maxResolvedEntities;
    }

    void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Determine the language information supported by the configured entity extractor.
     *
     * @return the language to extractor information.
     */
    public Map<LanguageCode, List<String>> getLanguageInformation() {
        readWriteLock.readLock().lock();
        try {
            LanguageSurvey survey = new LanguageSurvey();

            // Get languages from statistical models.
            survey.addStatisticalLanguages(modelFiles.keySet());

            // Get languages from rules.
            survey.addRuleSets(acceptRegexes, rejectRegexes, acceptGazetteers, rejectGazetteers);

            return survey.getResults();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Determine the entity type support offered by the configured entity extractor.
     * The result maps language codes to a map of processor types to labels.
     *
     * @return the language to processor to entity type map
     */
    public Map<LanguageCode, ProcessorToLabelMap> getSupportedEntityTypes() {
        readWriteLock.readLock().lock();
        try {
            EntityTypeSurvey survey = new EntityTypeSurvey();

            // Get entity types from statistical models.
            for (LanguageInfo lang : modelFiles.keySet()) {
                try {
                    // Models that fail to load are skipped, so the result can omit types for those
                    // languages without reporting an error.
                    survey.addModel(modelMap.get(lang).model);
                } catch (ExecutionException ignored) {
                }
            }

            // Get entity types from rules.
            return survey.addRules(Arrays.asList(acceptGazetteers, rejectGazetteers, acceptRegexes, rejectRegexes)).getResults();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Determine the entity type support offered by the configured entity extractor.
     * The result is the set of entity types across all languages.
     *
     * @return entity types.
     */
    public Set<String> getAvailableEntityTypes() {
        Set<String> types = new TreeSet<String>();

        Map<LanguageCode, ProcessorToLabelMap> supportedEntityTypes = getSupportedEntityTypes();
        for (Map.Entry<LanguageCode, ProcessorToLabelMap> lang2processor2types : supportedEntityTypes.entrySet()) {
            for (Map.Entry<String, Set<String>> processor2Types : lang2processor2types.getValue().entrySet()) {

                // Sets.union returns a view over both sets, so each iteration nests another view.
                // The result reflects the survey sets rather than a separate copy.
                types = Sets.union(types, processor2Types.getValue());
            }
        }
        return types;
    }

    /**
     * Specifies entity types to be excluded from the output.
     *
     * @param types types to exclude.
     */
    public void setExcludedEntityTypes(Collection<String> types) {
        readWriteLock.writeLock().lock();
        try {
            // Clearing and refilling the set in place keeps the set shared with acceptRegexes in
            // step. Passing null leaves no types excluded.
            excludedEntityTypes.clear();
            if (types != null) {
                excludedEntityTypes.addAll(types);
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Gets the list of entity types that will be excluded from the output.
     *
     * @return list of excluded entity types.
     */
    public Collection<String> getExcludedEntityTypes() {
        // The write lock is taken for what is only a read. This returns a snapshot copy of the
        // excluded types.
        readWriteLock.writeLock().lock();
        try {
            return new ArrayList<String>(excludedEntityTypes);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sets keeping entities in the input document.
     * @param keepEntitiesInInput keepEntitiesInInput flag
     */
    void setKeepEntitiesInInput(boolean keepEntitiesInInput) {
        this.keepEntitiesInInput = keepEntitiesInInput;
    }

    /**
     * Steps run in order. Default options (root directory, indoc STANDARD, default data, default
     * exclusions) come first, so later settings override them; for example, excluded types given
     * here replace the defaults rather than adding to them. Each step applies only when its value
     * is non-null.
     */
    public void configure(REXFactoryConfiguration configuration) throws RosetteException  {
        // "simple" configuration stuff first, so that rules are configured next.
        // Top-level directory specification (license and default data)
        if (configuration.isStartingWithDefaultConfiguration()) {
            if (configuration.getRootDirectory() == null) {
                throw new RosetteException("To start from the default configuration, you must configure a root directory");
            }
            configureDefaultOptions(configuration.getRootDirectory());
        }
        // If given a License (option 1)
        if (configuration.getLicenseString() != null) {
            setLicense(configuration.getLicenseString());
        }
        // or a license File (option 2), read it ourselves
        if (configuration.getLicenseFile() != null) {
            try {
                // The license file is read into a string and passed as text. A file given here
                // therefore replaces any license string set just before.
                setLicense(IOUtils.toString(configuration.getLicenseFile()));
            } catch (IOException e) {
                throw new RosetteException(String.format("Failed to read license from %s", configuration.getLicenseFile().toString()));
            }
        }
        // max entity tokens
        if (configuration.getMaxEntityTokens() != null) {
            setMaxEntityTokens(configuration.getMaxEntityTokens());
        }
        // calculate confidence
        if (configuration.isCalculateConfidence() != null) {
            setCalculateConfidence(configuration.isCalculateConfidence());
        }
        //  confidence threshold
        if (configuration.getConfidenceTheshold() != null) {
            setConfidenceThreshold(configuration.getConfidenceTheshold());
        }
        // if given statistical models
        if (configuration.getStatisticalModels() != null) {
            handleStatisticalModels(configuration.getStatisticalModels());
        }
        // Gazetteer
        if (configuration.getAcceptGazetteers() != null) {
            handleGazetteers(configuration.getAcceptGazetteers(), true);
        }
        if (configuration.getRejectGazetteers() != null) {
            handleGazetteers(configuration.getRejectGazetteers(), false);
        }
        // "Allow partial gazetteer matches"
        if (configuration.isAllowPartialGazetteerMatches() != null) {
            setAllowPartialGazetteerMatches(configuration.isAllowPartialGazetteerMatches());
        }
        // if regex files
        if (configuration.getAcceptRegularExpressionSets() != null) {
            handleRegexes(configuration.getAcceptRegularExpressionSets(), true);
        }
        if (configuration.getRejectRegularExpressionSets() != null) {
            handleRegexes(configuration.getRejectRegularExpressionSets(), false);
        }
        // redactor
        if (configuration.isRedactorPreferLength() != null) {
            setRedactorPreferLength(configuration.isRedactorPreferLength());
        }
        // joiners
        if (configuration.getJoinerRuleFiles() != null) {
            handleJoinerRules(configuration.getJoinerRuleFiles());
        }
        // processors
        if (configuration.getProcessors() != null) {
            setProcessors(configuration.getProcessors());
        }
        // indoc
        if (configuration.getIndocType() != null) {
            setIndoc(configuration.getIndocType());
        }
        // max resolved entities
        if (configuration.getMaxResolvedEntities() != null) {
            setMaxResolvedEntities(configuration.getMaxResolvedEntities());
        }
        // snap to token boundaries
        if (configuration.isSnapToTokenBoundaries() != null) {
            setSnapToTokenBoundaries(configuration.isSnapToTokenBoundaries());
        }
        // case sensitive
        if (configuration.getCaseSensitivity() != null) {
            setCaseSensitivity(configuration.getCaseSensitivity());
        }
        // excluded types
        if (configuration.getExcludedEntityTypes() != null) {
            setExcludedEntityTypes(configuration.getExcludedEntityTypes());
        }
        // disable statistical
        if (configuration.getDisableStatisticalCleaner() != null) {
            disableStatisticalResultCleaner(configuration.getDisableStatisticalCleaner());
        }
        // calculate salience
        if (configuration.isCalculateSalience() != null) {
            setCalculateSalience(configuration.isCalculateSalience());
        }

        if (configuration.getSupplementalRegularExpressionPaths() != null) {
            // handleRegexes wants URIs, so convert the paths.
            Set<URI> uris = new HashSet<URI>();
            for (String p : configuration.getSupplementalRegularExpressionPaths()) {
                uris.add(new File(p).toURI());
            }
            handleRegexes(uris, true);
        }
    }

    private File uriToFile(URI uri, String complaint) throws RosetteException {
        try {
            // The File(URI) constructor throws IllegalArgumentException for any URI that is not an
            // absolute, hierarchical file URI. That is turned into a RosetteException naming what
            // it was for.
            return new File(uri);
        } catch (IllegalArgumentException e) {
            throw new RosetteException(String.format("Only file URIs are supported for %s; %s is not one.", complaint, uri.toString()));
        }
    }

    private void handleStatisticalModels(Map<LanguageCode, StatisticalModelInfo> statisticalModels) throws RosetteException {
        for (Map.Entry<LanguageCode, StatisticalModelInfo> me : statisticalModels.entrySet()) {
            if (me.getValue().getCi() != null) {
                try {
                    // The case-insensitive file is registered before the case-sensitive one. A
                    // failure on the first stops the loop, leaving earlier languages registered.
                    setStatisticalModel(me.getKey(), false, uriToFile(me.getValue().getCi(), "model"));
                } catch (FileNotFoundException e) {
                    throw new RosetteException(String.format("Can't open %s", me.getValue().getCi()), e);
                }
            }
            if (me.getValue().getCs() != null) {
                try {
                    setStatisticalModel(me.getKey(), true, uriToFile(me.getValue().getCs(), "model"));
                } catch (FileNotFoundException e) {
                    throw new RosetteException(String.format("Can't open %s", me.getValue().getCs()), e);
                }
            }
        }
    }

    private void handleJoinerRules(Set<URI> joinerRuleFiles) throws RosetteException {
        for (URI uri: joinerRuleFiles) {
            addJoinerRules(uriToFile(uri, "joiner rules"));
        }
    }

    private void handleGazetteers(Map<LanguageCode, Set<URI>> items, boolean accept) throws RosetteException {
        for (Map.Entry<LanguageCode, Set<URI>> me : items.entrySet()) {
            for (URI uri : me.getValue()) {
                addGazetteer(me.getKey(), uriToFile(uri, "gazetteers"), accept);
            }
        }
    }

    private void handleRegexes(Set<URI> files, boolean accept) throws RosetteException {
        for (URI uri : files) {
            InputStream data;
            try {
                // Unlike the other handlers, regex sources are opened through URL, so any scheme
                // the runtime can open is accepted. The URI string is passed as the system id.
                data = uri.toURL().openStream();
            } catch (IOException e) {
                // The IOException cause is not attached to the thrown exception.
                throw new RosetteException(String.format("Failed to open %s for regular expressions.", uri.toString()));
            }
            try {
                addRegularExpressions(uri.toString(), data, accept);
            } finally {
                IOUtils.closeQuietly(data);
            }
        }
    }

    /**
     * Gets the version number for this installation.
     *
     * @return the jar's Implementation-Version, or "unknown version".
     */
    public static String getVersion() {
        String versionString;
        try {
            URL jarFileUrl = REXAnnotatorFactory.class.getProtectionDomain().getCodeSource().getLocation();
            // If the code source is not a jar, for example a class directory, an exception is
            // thrown and the fallback string is returned. A manifest without the attribute yields
            // null, not the fallback.
            JarFile jarFile = new JarFile(new File(jarFileUrl.toURI()));
            versionString = jarFile.getManifest().getMainAttributes().getValue("Implementation-Version");
            jarFile.close();
        } catch (Exception e) {
            versionString = "unknown version";
        }
        return versionString;
    }
}

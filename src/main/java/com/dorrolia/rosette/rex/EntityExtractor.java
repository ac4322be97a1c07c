package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.internal.util.Endian;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.util.WholeDocumentLanguageDispatchAnnotatorBuilder;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Reader;
import java.util.EnumMap;
import java.util.Set;

/**
 * A configurable classic entity extractor. Given a language-specific
 * configuration, this engine maps input data to zero or more named entities. It
 * provides a <code>set</code> method for each of its configurable options. All
 * such methods should be called at system setup time. <br/>
 * The expected usage of this interface is: <br/>
 * <code><pre>
 * 1.  Create an extractor instance by calling <code>createDefaultExtractor</code>, or
 *     alternatively <code>createEmptyExtractor</code>.
 * 2.  Call any set functions to specify configuration settings other than the
 *     defaults.
 * 3.  Use <code>createAnnotator</code> or <code>createDispatchAnnotator</code> to obtain
 *     an annotator that performs recognition.
 *     </pre> </code>
 */
@SuppressWarnings("deprecation")
public final class EntityExtractor extends REXAnnotatorFactory {
    private File baseLinguisticsRootDirectory;
    private final BaseLinguisticsFactory blFactory;

    /** Passed on to the base linguistics annotator options as the fragment boundary detector setting. */
    private boolean useFragmentBoundaryDetector = true;

    private EntityExtractor() {
        super();
        blFactory = new BaseLinguisticsFactory();
        // Sets a fixed license string on the base linguistics factory
        String licenseString = "<s>  ^A^@IWe   </s>";
        blFactory.setOption(BaseLinguisticsOption.licenseString, licenseString);
    }

    /**
     * Creates an EntityExtractor using a specified root directory with the default rule and/or
     * data files configured. The base linguistics root directory is set to
     * <code>rootDirectory/rbl-je</code>.
     *
     * @param rootDirectory Where the data files live. Must be supplied lest the extractor have no
     * rules to work from.
     * @throws ConfigurationException
     * @return An Extractor that is properly configured with default data.
     */
    public static EntityExtractor createDefaultExtractor(File rootDirectory) throws ConfigurationException {
        EntityExtractor extractor = new EntityExtractor();
        // Throws ConfigurationException if rootDirectory/rbl-je is missing or is not a directory.
        extractor.setBaseLinguisticsRootDirectory(new File(rootDirectory, "rbl-je"));
        extractor.configureDefaultOptions(rootDirectory);
        return extractor;
    }

    /**
     * Creates an entity extractor where all the configuration must be supplied by calling
     * appropriate 'set' methods.
     *
     * @return a entity extractor ready to use.
     */
    public static EntityExtractor createEmptyExtractor() {
        return new EntityExtractor();
    }

    /**
     * Sets the path specifying where the extractor will look for rules and data
     * files needed for entity extraction. If no base linguistics root directory has been set yet,
     * it is set to <code>rootDirectory/rbl-je</code>.
     *
     * @param rootDirectory  Path specifying where the extractor will look for rules and data files
     * needed for entity extraction.
     */
    @Override
    public void setRootDirectory(File rootDirectory) {
        try {
            readWriteLock.writeLock().lock();
            // A base linguistics directory set explicitly earlier is kept; only an unset one
            // defaults to rootDirectory/rbl-je. A missing rbl-je directory becomes a runtime
            // exception here.
            if (baseLinguisticsRootDirectory == null) {
                try {
                    setBaseLinguisticsRootDirectory(new File(rootDirectory, "rbl-je"));
                } catch (ConfigurationException e) {
                    throw new RosetteRuntimeException(e);
                }
            }
            super.setRootDirectory(rootDirectory);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    void setDataDirectory(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    @Override
    File getDataDirectory() {
        return this.dataDirectory;
    }
    /**
     * Sets the license key file.
     *
     * @param licenseFile
     */
    @Override
    public void setLicense(File licenseFile) {
        this.licenseManager.setLicense(licenseFile);
    }
    /**
     * Sets the license from a string.
     *
     * @param licenseString
     */
    @Override
    public void setLicense(String licenseString) {
        readWriteLock.writeLock().lock();
        try {
            this.licenseManager.setLicense(licenseString);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Chooses rule files by extension. Gazetteers are plain .txt files or .bin files whose suffix
     * matches this platform's byte order; regex rules are .xml files. Any other rule type accepts
     * nothing.
     */
    static class RuleFileFilter implements FileFilter {
        private String ruleType;

        RuleFileFilter(String ruleType) {
            this.ruleType = ruleType;
        }

        @Override
        public boolean accept(File f) {
            String name = f.getName();
            if ("gazetteer".equals(ruleType)) {
                if (name.endsWith(".txt") || name.endsWith(Endian.getEndianString() + ".bin")) {
                    return true;
                }
            } else if ("regex".equals(ruleType)) {
                if (name.endsWith(".xml")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Loads the available default data
     *
     * @throws ConfigurationException
     */
    @Override
    void loadDefaultData() throws ConfigurationException {
        readWriteLock.writeLock().lock();
        try {
            super.loadDefaultData();
            setupDefaultBaseLinguisticsRoot();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    void setupDefaultBaseLinguisticsRoot() {
        // This only assigns the field. It neither validates the directory nor passes it to
        // blFactory, unlike setBaseLinguisticsRootDirectory.
        this.baseLinguisticsRootDirectory = new File(dataDirectory, "/../rbl-je");
    }

    @Deprecated
    public EntityCursor createCursor(LanguageCode language, Reader input)
            throws RosetteException, IOException {

        readWriteLock.readLock().lock();
        try {
            ExtractorTools tools = createExtractorTools(language);
            return new EntityCursor(language, tools, input);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }



    /**
     * The read lock stops configuration setters from changing state while the annotator is built.
     */
    public Annotator createAnnotator(LanguageCode language) throws RosetteException {
        readWriteLock.readLock().lock();
        try {
            return new EntityAnnotator(language, createBlAnnotator(language), createProviderParameters(language));
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Create a <code>WholeDocumentLanguageDispatchAnnotator</code> that knows how to dispatch
     * documents to entity extraction according to their language.
     * @param languages A subset of the languages for which an entity extractor model file has been installed.
     * @return the dispatching "annotator".
     */

    public Annotator createDispatchAnnotator(Set<LanguageCode> languages) throws RosetteException {
        readWriteLock.readLock().lock();
        try {
            WholeDocumentLanguageDispatchAnnotatorBuilder builder =
                    new WholeDocumentLanguageDispatchAnnotatorBuilder();
            // One annotator is created for each language. Any failure aborts the whole dispatcher.
            for (LanguageCode l : languages) {
                builder.delegate(l, createAnnotator(l));
            }
            return builder.build();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    private Annotator createBlAnnotator(LanguageCode language) throws RosetteException {
        EnumMap<BaseLinguisticsOption, String> blAnnotatorOptions =
                new BlAnnotatorOptionsProvider(language, useFragmentBoundaryDetector).provide();
        return this.blFactory.createSingleLanguageAnnotator(blAnnotatorOptions);
    }

    /**
     * Controls the setting of the {@link com.dorrolia.rosette.bl.BaseLinguisticsOption#fragmentBoundaryDetector} option.  The default
     * value is {@code true}.
     *
     * @param useFragmentBoundaryDetector
     */
    public void setUseFragmentBoundaryDetector(boolean useFragmentBoundaryDetector) {
        // Affects only annotators and cursors created after this call, because the value is read
        // at creation time.
        this.useFragmentBoundaryDetector = useFragmentBoundaryDetector;
    }

    /**
     * Synchronized because it hands the shared blFactory and the provider parameters to a new
     * tools object.
     */
    private synchronized ExtractorTools createExtractorTools(LanguageCode language) {
        ExtractorTools tools = new ExtractorTools();
        tools.useFragmentBoundaryDetector = useFragmentBoundaryDetector;
        super.createProviderParameters(language, tools);
        tools.blFactory = this.blFactory;
        return tools;
    }

    /**
     * Gets the root directory that base linguistics searches for models.
     *
     * @return Base linguistics root directory.
     */
    public File getBaseLinguisticsRootDirectory() {
        return baseLinguisticsRootDirectory;
    }

    /**
     * Set the base linguistics root directory used to search for models.
     *
     * @param baseLinguisticsRootDirectory
     *          Root directory for base linguistics models.
     * @throws ConfigurationException Thrown if the supplied <code>File</code> doesn't exist or
     *           isn't a directory.
     */
    public void setBaseLinguisticsRootDirectory(File baseLinguisticsRootDirectory) throws ConfigurationException {

        readWriteLock.writeLock().lock();
        try {
            if (!baseLinguisticsRootDirectory.exists())
                throw new ConfigurationException(String.format("%s does not exist.", baseLinguisticsRootDirectory.getAbsolutePath()));
            if (!baseLinguisticsRootDirectory.isDirectory())
                throw new ConfigurationException(String.format("%s is not a directory.", baseLinguisticsRootDirectory.getAbsolutePath()));
            this.baseLinguisticsRootDirectory = baseLinguisticsRootDirectory;
            // The field and the factory option are updated together, and only after both checks
            // pass, so a bad path leaves the previous setting in place.
            this.blFactory.setOption(BaseLinguisticsOption.rootDirectory, this.baseLinguisticsRootDirectory.getAbsolutePath());
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }
}

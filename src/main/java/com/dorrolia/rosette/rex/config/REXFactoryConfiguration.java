/*
 * Collects the settings and resource locations a REX factory needs: license, root directories,
 * per-language statistical models and gazetteers, regex sets, joiner rules, processors and entity
 * filters. Most setters return this for chaining; setRblRootDirectory and
 * setSupplementalRegularExpressionPaths return void. The add/set-one helpers create their map or
 * set on first use, so callers can build a configuration one item at a time without preparing
 * collections. A collection handed to a bulk setter is stored as given and returned by its getter,
 * so later add calls change the caller's own collection. equals and hashCode cover every field.
 */
package com.dorrolia.rosette.rex.config;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dorrolia.rosette.osgi.RosetteConfiguration;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances of this configuration class provide REX factories with the instructions necessary to compose REX instances.
 */
public class REXFactoryConfiguration implements RosetteConfiguration {
    /**
     * Null until set. isStartingWithDefaultConfiguration is the only primitive flag here, so
     * unlike the boxed settings it cannot be left unset.
     */
    private File rootDirectory;
    private boolean startingWithDefaultConfiguration;
    private Integer maxEntityTokens;
    private Boolean calculateConfidence;
    private Boolean calculateSalience;
    /**
     * The field and its accessors are spelled "Theshold"; renaming one of them also means renaming
     * the accessors and the equals and hashCode entries.
     */
    private Float confidenceTheshold;
    /**
     * Keyed by language. Each value holds up to two model URIs, one for case-sensitive and one for
     * case-insensitive use.
     */
    private Map<LanguageCode, StatisticalModelInfo> statisticalModels;
    /**
     * For each language, a set of gazetteer URIs, so adding the same URI twice for a language
     * stores it once.
     */
    private Map<LanguageCode, Set<URI>> acceptGazetteers;
    private Map<LanguageCode, Set<URI>> rejectGazetteers;
    private Boolean allowPartialGazetteerMatches;
    private Set<URI> acceptRegularExpressionSets;
    private Set<URI> rejectRegularExpressionSets;
    /**
     * A List, unlike the URI sets, so order and duplicates are kept as given.
     */
    private List<String> supplementalRegularExpressionPaths;
    private Boolean redactorPreferLength;
    private Set<URI> joinerRuleFiles;
    private EnumSet<ProcessorType> processors;
    private IndocTypes indocType;
    private Integer maxResolvedEntities;
    private Boolean snapToTokenBoundaries;
    private CaseSensitivity caseSensitivity;
    /**
     * Null when no types are excluded; setExcludedEntityTypes never stores an empty set.
     */
    private Set<String> excludedEntityTypes;
    private String licenseString;
    private URI licenseFile;
    private Boolean disableStatisticalCleaner;
    private File rblRootDirectory;

    public String getLicenseString() {
        return licenseString;
    }

    public REXFactoryConfiguration setLicenseString(String licenseString) {
        this.licenseString = licenseString;
        return this;
    }

    public URI getLicenseFile() {
        return licenseFile;
    }

    public REXFactoryConfiguration setLicenseFile(URI licenseFile) {
        this.licenseFile = licenseFile;
        return this;
    }

    public Integer getMaxEntityTokens() {
        return maxEntityTokens;
    }

    public REXFactoryConfiguration setMaxEntityTokens(Integer maxEntityTokens) {
        this.maxEntityTokens = maxEntityTokens;
        return this;
    }

    public Boolean isCalculateConfidence() {
        return calculateConfidence;
    }

    public Boolean isCalculateSalience() {
        return calculateSalience;
    }

    public REXFactoryConfiguration setCalculateConfidence(Boolean calculateConfidence) {
        this.calculateConfidence = calculateConfidence;
        return this;
    }

    public REXFactoryConfiguration setCalculateSalience(Boolean calculateSalience) {
        this.calculateSalience = calculateSalience;
        return this;
    }

    public Boolean getDisableStatisticalCleaner() {
        return disableStatisticalCleaner;
    }

    public REXFactoryConfiguration setDisableStatisticalCleaner(Boolean disableStatisticalCleaner) {
        this.disableStatisticalCleaner = disableStatisticalCleaner;
        return this;
    }

    public Float getConfidenceTheshold() {
        return confidenceTheshold;
    }

    public REXFactoryConfiguration setConfidenceTheshold(Float confidenceTheshold) {
        this.confidenceTheshold = confidenceTheshold;
        return this;
    }

    public Map<LanguageCode, StatisticalModelInfo> getStatisticalModels() {
        return statisticalModels;
    }

    public REXFactoryConfiguration setStatisticalModels(Map<LanguageCode, StatisticalModelInfo> statisticalModels) {
        this.statisticalModels = statisticalModels;
        return this;
    }

    /**
     * Creates the EnumMap and the language's entry on first use, then fills only one of the two
     * model slots. Calling this with (lang, true, a) and then (lang, false, b) leaves one
     * StatisticalModelInfo with cs = a and ci = b. A second call with the same flag replaces the
     * earlier URI. caseSensitive is unboxed in the if, so it must not be null.
     */
    public REXFactoryConfiguration setStatisticalModel(LanguageCode language, Boolean caseSensitive, URI modelFile) {
        if (statisticalModels == null) {
            statisticalModels = Maps.newEnumMap(LanguageCode.class);
        }
        // If setStatisticalModels supplied the map, this reads and writes that same map.
        StatisticalModelInfo info = statisticalModels.get(language);
        if (info == null) {
            info = new StatisticalModelInfo();
            statisticalModels.put(language, info);
        }
        if (caseSensitive) {
            info.setCs(modelFile);
        } else {
            info.setCi(modelFile);
        }

        return this;
    }

    public Map<LanguageCode, Set<URI>> getAcceptGazetteers() {
        return acceptGazetteers;
    }

    public REXFactoryConfiguration setAcceptGazetteers(Map<LanguageCode, Set<URI>> acceptGazetteers) {
        this.acceptGazetteers = acceptGazetteers;
        return this;
    }

    /**
     * Lazily builds the EnumMap and a HashSet for the language, then adds the URI. After
     * addAcceptGazetteer(X, u1), addAcceptGazetteer(X, u2) and addAcceptGazetteer(X, u1), language
     * X maps to a two-element set.
     */
    public REXFactoryConfiguration addAcceptGazetteer(LanguageCode language, URI gazetteerFile) {
        if (acceptGazetteers == null) {
            acceptGazetteers = Maps.newEnumMap(LanguageCode.class);
        }
        Set<URI> uriSet = acceptGazetteers.get(language);
        if (uriSet == null) {
            uriSet = Sets.newHashSet();
            acceptGazetteers.put(language, uriSet);
        }
        uriSet.add(gazetteerFile);
        return this;
    }

    public Map<LanguageCode, Set<URI>> getRejectGazetteers() {
        return rejectGazetteers;
    }

    public REXFactoryConfiguration setRejectGazetteers(Map<LanguageCode, Set<URI>> rejectGazetteers) {
        this.rejectGazetteers = rejectGazetteers;
        return this;
    }

    /**
     * Same lazy build-and-add steps as addAcceptGazetteer, applied to the reject map.
     */
    public REXFactoryConfiguration addRejectGazetteer(LanguageCode language, URI gazetteerFile) {
        if (rejectGazetteers == null) {
            rejectGazetteers = Maps.newEnumMap(LanguageCode.class);
        }
        Set<URI> uriSet = rejectGazetteers.get(language);
        if (uriSet == null) {
            uriSet = Sets.newHashSet();
            rejectGazetteers.put(language, uriSet);
        }
        uriSet.add(gazetteerFile);
        return this;
    }

    public Boolean isAllowPartialGazetteerMatches() {
        return allowPartialGazetteerMatches;
    }

    public REXFactoryConfiguration setAllowPartialGazetteerMatches(Boolean allowPartialGazetteerMatches) {
        this.allowPartialGazetteerMatches = allowPartialGazetteerMatches;
        return this;
    }

    public Set<URI> getAcceptRegularExpressionSets() {
        return acceptRegularExpressionSets;
    }

    public REXFactoryConfiguration setAcceptRegularExpressionSets(Set<URI> acceptRegularExpressionSets) {
        this.acceptRegularExpressionSets = acceptRegularExpressionSets;
        return this;
    }

    /**
     * Creates the set on first call. Repeated URIs are stored once.
     */
    public REXFactoryConfiguration addAcceptRegularExpressionSet(URI regularExpressionFile) {
        if (acceptRegularExpressionSets == null) {
            acceptRegularExpressionSets = Sets.newHashSet();
        }
        acceptRegularExpressionSets.add(regularExpressionFile);
        return this;
    }

    public Set<URI> getRejectRegularExpressionSets() {
        return rejectRegularExpressionSets;
    }

    public REXFactoryConfiguration setRejectRegularExpressionSets(Set<URI> rejectRegularExpressionSets) {
        this.rejectRegularExpressionSets = rejectRegularExpressionSets;
        return this;
    }

    /**
     * Same lazy creation and de-duplication as the accept variant.
     */
    public REXFactoryConfiguration addRejectRegularExpressionSet(URI regularExpressionFile) {
        if (rejectRegularExpressionSets == null) {
            rejectRegularExpressionSets = Sets.newHashSet();
        }
        rejectRegularExpressionSets.add(regularExpressionFile);
        return this;
    }

    public Boolean isRedactorPreferLength() {
        return redactorPreferLength;
    }

    public REXFactoryConfiguration setRedactorPreferLength(Boolean redactorPreferLength) {
        this.redactorPreferLength = redactorPreferLength;
        return this;
    }

    public Set<URI> getJoinerRuleFiles() {
        return joinerRuleFiles;
    }

    public REXFactoryConfiguration setJoinerRuleFiles(Set<URI> joinerRuleFiles) {
        this.joinerRuleFiles = joinerRuleFiles;
        return this;
    }

    /**
     * Creates the set on first call. Adding a URI that is already present leaves the set
     * unchanged.
     */
    public REXFactoryConfiguration addJoinerRuleFile(URI joinerRuleFile) {
        if (joinerRuleFiles == null) {
            joinerRuleFiles = Sets.newHashSet();
        }
        joinerRuleFiles.add(joinerRuleFile);
        return this;
    }

    public EnumSet<ProcessorType> getProcessors() {
        return processors;
    }

    /**
     * Replaces any earlier set with a new EnumSet holding the given types. Calling with no
     * arguments gives an empty set. The array itself must not be null, because Collections.addAll
     * iterates over it directly.
     */
    public REXFactoryConfiguration setProcessors(ProcessorType... processors) {
        this.processors = EnumSet.noneOf(ProcessorType.class);
        Collections.addAll(this.processors, processors);
        return this;
    }

    public IndocTypes getIndocType() {
        return indocType;
    }

    public REXFactoryConfiguration setIndocType(IndocTypes indocType) {
        this.indocType = indocType;
        return this;
    }

    public Integer getMaxResolvedEntities() {
        return maxResolvedEntities;
    }

    public REXFactoryConfiguration setMaxResolvedEntities(Integer maxResolvedEntities) {
        this.maxResolvedEntities = maxResolvedEntities;
        return this;
    }

    public Boolean isSnapToTokenBoundaries() {
        return snapToTokenBoundaries;
    }

    public REXFactoryConfiguration setSnapToTokenBoundaries(Boolean snapToTokenBoundaries) {
        this.snapToTokenBoundaries = snapToTokenBoundaries;
        return this;
    }

    public CaseSensitivity getCaseSensitivity() {
        return caseSensitivity;
    }

    public REXFactoryConfiguration setCaseSensitivity(CaseSensitivity caseSensitivity) {
        this.caseSensitivity = caseSensitivity;
        return this;
    }

    public Set<String> getExcludedEntityTypes() {
        return excludedEntityTypes;
    }

    /**
     * A call with no arguments stores null, not an empty set, so it equals a configuration that
     * never called this method. Otherwise the names are copied into a new HashSet, and repeats are
     * merged. The array must not be null, because its length is read first.
     */
    public REXFactoryConfiguration setExcludedEntityTypes(String... excludedEntityTypes) {
        if (excludedEntityTypes.length == 0) {
            this.excludedEntityTypes = null;
        } else {
            this.excludedEntityTypes = Sets.newHashSet(excludedEntityTypes);
        }
        return this;
    }

    public File getRootDirectory() {
        return rootDirectory;
    }

    public REXFactoryConfiguration setRootDirectory(File rootDirectory) {
        this.rootDirectory = rootDirectory;
        return this;
    }

    public boolean isStartingWithDefaultConfiguration() {
        return startingWithDefaultConfiguration;
    }

    public REXFactoryConfiguration setStartingWithDefaultConfiguration(boolean startingWithDefaultConfiguration) {
        this.startingWithDefaultConfiguration = startingWithDefaultConfiguration;
        return this;
    }

    public File getRblRootDirectory() {
        return rblRootDirectory;
    }

    /**
     * Returns void, so it cannot sit inside a setter chain.
     */
    public void setRblRootDirectory(File rblRootDirectory) {
        this.rblRootDirectory = rblRootDirectory;
    }

    /**
     * Extra regular expressions to load for a factory.
     */
    public List<String> getSupplementalRegularExpressionPaths() {
        return supplementalRegularExpressionPaths;
    }

    /**
     * Stores the caller's list itself; changes the caller makes later show through the getter.
     */
    public void setSupplementalRegularExpressionPaths(List<String> supplementalRegularExpressionPaths) {
        this.supplementalRegularExpressionPaths = supplementalRegularExpressionPaths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        REXFactoryConfiguration that = (REXFactoryConfiguration) o;

        // Maps, sets and lists are compared through their own equals, so two configurations that
        // add the same URIs in a different order are still equal.
        return startingWithDefaultConfiguration == that.startingWithDefaultConfiguration
                && Objects.equal(rootDirectory, that.rootDirectory)
                && Objects.equal(maxEntityTokens, that.maxEntityTokens)
                && Objects.equal(calculateConfidence, that.calculateConfidence)
                && Objects.equal(calculateSalience, that.calculateSalience)
                && Objects.equal(confidenceTheshold, that.confidenceTheshold)
                && Objects.equal(statisticalModels, that.statisticalModels)
                && Objects.equal(acceptGazetteers, that.acceptGazetteers)
                && Objects.equal(rejectGazetteers, that.rejectGazetteers)
                && Objects.equal(allowPartialGazetteerMatches, that.allowPartialGazetteerMatches)
                && Objects.equal(acceptRegularExpressionSets, that.acceptRegularExpressionSets)
                && Objects.equal(rejectRegularExpressionSets, that.rejectRegularExpressionSets)
                && Objects.equal(supplementalRegularExpressionPaths, that.supplementalRegularExpressionPaths)
                && Objects.equal(redactorPreferLength, that.redactorPreferLength)
                && Objects.equal(joinerRuleFiles, that.joinerRuleFiles)
                && Objects.equal(processors, that.processors)
                && indocType == that.indocType
                && Objects.equal(maxResolvedEntities, that.maxResolvedEntities)
                && Objects.equal(snapToTokenBoundaries, that.snapToTokenBoundaries)
                && caseSensitivity == that.caseSensitivity
                && Objects.equal(excludedEntityTypes, that.excludedEntityTypes)
                && Objects.equal(licenseString, that.licenseString)
                && Objects.equal(licenseFile, that.licenseFile)
                && Objects.equal(disableStatisticalCleaner, that.disableStatisticalCleaner)
                && Objects.equal(rblRootDirectory, that.rblRootDirectory);
    }

    @Override
    public int hashCode() {
        // Hashes the same 25 fields that equals compares, which keeps equal configurations hashing
        // alike.
        return Objects.hashCode(rootDirectory, startingWithDefaultConfiguration,
                maxEntityTokens, calculateConfidence, calculateSalience, confidenceTheshold,
                statisticalModels, acceptGazetteers, rejectGazetteers, allowPartialGazetteerMatches,
                acceptRegularExpressionSets, rejectRegularExpressionSets, supplementalRegularExpressionPaths,
                redactorPreferLength,
                joinerRuleFiles, processors, indocType, maxResolvedEntities, snapToTokenBoundaries, caseSensitivity,
                excludedEntityTypes, licenseString, licenseFile, disableStatisticalCleaner, rblRootDirectory);
    }
}

/*
 * Holds per-annotator settings as mutable fields, and every setter returns this so that calls can
 * be chained. The object's only computed output is getRBLConfigYaml, which turns the language and
 * fragment-boundary flag into a one-line YAML map. Boxed fields start as null to mean "not set",
 * while primitive flags start as false. equals and hashCode compare field by field, so two
 * configurations built with the same setter calls are equal and hash alike.
 */
package com.dorrolia.rosette.rex.config;

import com.google.common.base.Objects;
import com.dorrolia.rosette.osgi.RosetteConfiguration;
import com.dorrolia.util.LanguageCode;

import java.util.Collections;
import java.util.EnumSet;

/**
 * Instances of this configuration class provide REX factories with the instructions necessary to build customized REX instances.
 */
public class REXAnnotatorConfiguration implements RosetteConfiguration {
    /**
     * Starts as UNKNOWN rather than null, so getRBLConfigYaml can call ISO639_3() on a
     * configuration whose language was never set.
     */
    private LanguageCode language = LanguageCode.UNKNOWN;
    /**
     * Null until setCaseSensitivity is called; the automatic constant is a separate, explicit
     * choice.
     */
    private CaseSensitivity caseSensitivity;
    /**
     * Boxed so that null can mean "not set"; the boxed fields after this one follow the same rule.
     */
    private Integer maxEntityTokens;
    private Boolean calculateConfidence;
    private Boolean calculateSalience;
    private Float confidenceThreshold;
    private Integer maxResolvedEntities;
    private Boolean snapToTokenBoundaries;

    /**
     * Primitive, so it defaults to false and has no unset state; it is passed straight into the
     * fragmentBoundaryDetection entry of the RBL YAML.
     */
    private boolean useFragmentBoundaryDetection;
    /**
     * Null until setProcessors is called; after that it is always a fresh EnumSet, possibly empty.
     */
    private EnumSet<ProcessorType> processors;

    private boolean allowPartialGazetteerMatches;
    private boolean redactorPreferLength;

    private IndocTypes indocType;
    private boolean resolveNamedEntities;
    private Boolean disableStatisticalCleaner;

    private boolean keepEntitiesInInput;

    public LanguageCode getLanguage() {
        return language;
    }

    public CaseSensitivity getCaseSensitivity() {
        return caseSensitivity;
    }

    public REXAnnotatorConfiguration setLanguage(LanguageCode language) {
        this.language = language;
        return this;
    }

    public REXAnnotatorConfiguration setCaseSensitivity(CaseSensitivity caseSensitivity) {
        this.caseSensitivity = caseSensitivity;
        return this;
    }

    public Integer getMaxEntityTokens() {
        return maxEntityTokens;
    }

    public REXAnnotatorConfiguration setMaxEntityTokens(Integer maxEntityTokens) {
        this.maxEntityTokens = maxEntityTokens;
        return this;
    }

    public Boolean getCalculateConfidence() {
        return calculateConfidence;
    }

    public Boolean getCalculateSalience() {
        return calculateSalience;
    }

    public REXAnnotatorConfiguration setCalculateConfidence(Boolean calculateConfidence) {
        this.calculateConfidence = calculateConfidence;
        return this;
    }

    public REXAnnotatorConfiguration setCalculateSalience(Boolean calculateSalience) {
        this.calculateSalience = calculateSalience;
        return this;
    }

    public Boolean getDisableStatisticalCleaner() {
        return disableStatisticalCleaner;
    }

    public REXAnnotatorConfiguration setDisableStatisticalCleaner(Boolean disableStatisticalCleaner) {
        this.disableStatisticalCleaner = disableStatisticalCleaner;
        return this;
    }

    public Float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public REXAnnotatorConfiguration setConfidenceThreshold(Float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
        return this;
    }

    public Integer getMaxResolvedEntities() {
        return maxResolvedEntities;
    }

    public REXAnnotatorConfiguration setMaxResolvedEntities(Integer maxResolvedEntities) {
        this.maxResolvedEntities = maxResolvedEntities;
        return this;
    }

    public Boolean getSnapToTokenBoundaries() {
        return snapToTokenBoundaries;
    }

    public REXAnnotatorConfiguration setSnapToTokenBoundaries(Boolean snapToTokenBoundaries) {
        this.snapToTokenBoundaries = snapToTokenBoundaries;
        return this;
    }

    /**
     * @return the useFragmentBoundaryDetection setting.
     */
    public boolean getUseFragmentBoundaryDetection() {
        return useFragmentBoundaryDetection;
    }

    public REXAnnotatorConfiguration setUseFragmentBoundaryDetection(boolean useFragmentBoundaryDetection) {
        this.useFragmentBoundaryDetection = useFragmentBoundaryDetection;
        return this;
    }

    public EnumSet<ProcessorType> getProcessors() {
        return processors;
    }

    /**
     * Replaces any earlier set instead of adding to it. A null array, or a call with no arguments,
     * leaves an empty set rather than null. The EnumSet drops duplicates, so
     * setProcessors(redactor, redactor) stores one element.
     */
    public REXAnnotatorConfiguration setProcessors(ProcessorType... processors) {
        this.processors = EnumSet.noneOf(ProcessorType.class);
        if (processors != null) {
            Collections.addAll(this.processors, processors);
        }
        return this;
    }

    public boolean isAllowPartialGazetteerMatches() {
        return allowPartialGazetteerMatches;
    }

    public REXAnnotatorConfiguration setAllowPartialGazetteerMatches(boolean allowPartialGazetteerMatches) {
        this.allowPartialGazetteerMatches = allowPartialGazetteerMatches;
        return this;
    }

    public boolean isRedactorPreferLength() {
        return redactorPreferLength;
    }

    public REXAnnotatorConfiguration setRedactorPreferLength(boolean redactorPreferLength) {
        this.redactorPreferLength = redactorPreferLength;
        return this;
    }

    public IndocTypes getIndocType() {
        return indocType;
    }

    public REXAnnotatorConfiguration setIndocType(IndocTypes indocType) {
        this.indocType = indocType;
        return this;
    }

    public boolean isResolveNamedEntities() {
        return resolveNamedEntities;
    }

    public REXAnnotatorConfiguration setResolveNamedEntities(boolean resolveNamedEntities) {
        this.resolveNamedEntities = resolveNamedEntities;
        return this;
    }

    public boolean isKeepEntitiesInInput() { return keepEntitiesInInput; }

    public REXAnnotatorConfiguration setKeepEntitiesInInput(boolean keepEntitiesInInput) {
        this.keepEntitiesInInput = keepEntitiesInInput;
        return this;
    }

    /**
     * Return Yaml configuration for RBL built from this configuration.
     * @return the RBL configuration as a YAML map
     */
    public String getRBLConfigYaml() {
        // Only Arabic and Korean turn on analysis, and the same flag is written for both analyze
        // and disambiguate.
        boolean analyze = (language == LanguageCode.ARABIC || language == LanguageCode.KOREAN);
        // Hebrew is passed to RBL as an unknown language
        LanguageCode rblLanguage = language == LanguageCode.HEBREW ? LanguageCode.UNKNOWN : language;
        // Trace for KOREAN with fragment detection off: analyze is true, so the map holds KOREAN's
        // ISO639_3() value, analyze: true, disambiguate: true and fragmentBoundaryDetection:
        // false. For HEBREW, UNKNOWN's code is written instead, and analyze is false.
        return String.format(
                "{language: %s, analyze: %s, disambiguate: %s, fragmentBoundaryDetection: %s}",
                rblLanguage.ISO639_3(), analyze, analyze, useFragmentBoundaryDetection);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        REXAnnotatorConfiguration that = (REXAnnotatorConfiguration) o;

        // Primitives and enums are compared with ==. Boxed values and the processor set go through
        // Objects.equal, so a null matches only another null.
        return useFragmentBoundaryDetection == that.useFragmentBoundaryDetection
                && allowPartialGazetteerMatches == that.allowPartialGazetteerMatches
                && redactorPreferLength == that.redactorPreferLength
                && resolveNamedEntities == that.resolveNamedEntities && language == that.language
                && caseSensitivity == that.caseSensitivity
                && Objects.equal(maxEntityTokens, that.maxEntityTokens)
                && Objects.equal(calculateConfidence, that.calculateConfidence)
                && Objects.equal(calculateSalience, that.calculateSalience)
                && Objects.equal(confidenceThreshold, that.confidenceThreshold)
                && Objects.equal(maxResolvedEntities, that.maxResolvedEntities)
                && Objects.equal(snapToTokenBoundaries, that.snapToTokenBoundaries)
                && Objects.equal(processors, that.processors)
                && indocType == that.indocType
                && Objects.equal(disableStatisticalCleaner, that.disableStatisticalCleaner);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the primitives and accepts nulls, so an unset field hashes
        // without throwing.
        return Objects.hashCode(language, caseSensitivity, maxEntityTokens, calculateConfidence, calculateSalience,
                confidenceThreshold, maxResolvedEntities, snapToTokenBoundaries, useFragmentBoundaryDetection,
                processors, allowPartialGazetteerMatches, redactorPreferLength,
                indocType, resolveNamedEntities, disableStatisticalCleaner);
    }
}

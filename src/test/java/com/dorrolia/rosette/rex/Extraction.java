package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.rex.apne.DecoderFactory;
import com.dorrolia.rosette.rex.apne.Model;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Starts extraction behind the licence check: fills {@link EntityProviderParameters} from a
 * factory the way {@code REXAnnotatorFactory.createProviderParameters} does after its licence
 * line, reading the factory's private settings and models as that method does.
 */
final class Extraction {
    static final File ROOT = new File("root");

    private Extraction() {
    }

    static EntityExtractor rootExtractor() throws Exception {
        return EntityExtractor.createDefaultExtractor(ROOT);
    }

    static EntityProviderParameters parameters(REXAnnotatorFactory factory, LanguageCode language) throws Exception {
        return fill(factory, language, new EntityProviderParameters());
    }

    @SuppressWarnings("unchecked")
    static <P extends EntityProviderParameters> P fill(REXAnnotatorFactory factory, LanguageCode language, P params)
            throws Exception {
        CaseSensitivity caseSensitivity = get(factory, "caseSensitivity");
        params.language = language;
        params.caseSensitivity = caseSensitivity;
        params.maxResolvedEntities = get(factory, "maxResolvedEntities");
        params.typeFilter = new TypeFilter(new TreeSet<>((Set<String>) get(factory, "excludedEntityTypes")));
        if (caseSensitivity == CaseSensitivity.automatic) {
            Object ci = call(factory, "getModelInfo", language, CaseSensitivity.caseInsensitive, false);
            if (get(ci, "model") != null) {
                params.decoderCi = DecoderFactory.newDecoder(get(ci, "model"));
                params.tagToLabelMapperCi = get(ci, "tagToLabelMapper");
            }
        }
        Object info = call(factory, "getModelInfo", language, caseSensitivity, true);
        Model model = get(info, "model");
        if (model != null) {
            params.decoder = DecoderFactory.newDecoder(model);
            params.tagToLabelMapper = get(info, "tagToLabelMapper");
        }
        if (get(factory, "indocType") != IndocTypes.NULL) {
            ((RuleSet) get(factory, "acceptGazetteers")).setAllowPartialGazetteerMatches(false);
        }
        params.gazAcceptRules = factory.optimizeAcceptGazetteer(language);
        params.regexAcceptRules = factory.optimizeAcceptRegex(language);
        params.gazRejectRules = factory.optimizeRejectGazetteer(language);
        params.regexRejectRules = call(factory, "optimizeRejectRegex", language);
        params.redactor = factory.optimizeRedactor();
        params.joinerList = factory.optimizeJoinerList();
        params.processors = EnumSet.copyOf((EnumSet<ProcessorType>) get(factory, "processors"));
        params.maxEntityTokens = get(factory, "maxEntityTokens");
        params.calculateConfidence = get(factory, "calculateConfidence");
        params.calculateSalience = get(factory, "calculateSalience");
        params.confidenceThreshold = get(factory, "confidenceThreshold");
        params.indocType = get(factory, "indocType");
        params.snapToTokenBoundaries = get(factory, "snapToTokenBoundaries");
        params.disableStatisticalCleaner = get(factory, "disableStatisticalResultCleaner");
        params.keepEntitiesInInput = get(factory, "keepEntitiesInInput");
        return params;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(REXAnnotatorFactory factory, String name, Object... args) throws Exception {
        for (Method method : REXAnnotatorFactory.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return (T) method.invoke(factory, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The base-linguistics annotator, made as {@code EntityExtractor.createBlAnnotator} makes it.
     */
    static Annotator blAnnotator(LanguageCode language) throws Exception {
        return new BaseLinguisticsFactory().createSingleLanguageAnnotator(
                new BlAnnotatorOptionsProvider(language, true).provide());
    }

    static EntityAnnotator annotator(REXAnnotatorFactory factory, LanguageCode language) throws Exception {
        return annotator(parameters(factory, language));
    }

    static EntityAnnotator annotator(EntityProviderParameters params) throws Exception {
        return new EntityAnnotator(params.language, blAnnotator(params.language), params);
    }
}

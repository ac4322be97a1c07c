package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.rex.apne.DecoderFactory;
import com.dorrolia.rosette.rex.apne.Model;
import com.dorrolia.rosette.rex.apne.ModelManager;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.TreeSet;

/**
 * Starts extraction behind the licence check: fills {@link EntityProviderParameters} the way
 * {@code REXAnnotatorFactory.createProviderParameters} does after its licence line, from an
 * extractor configured on the sample root, with that factory's default settings.
 */
final class Extraction {
    static final File ROOT = new File("root");

    private Extraction() {
    }

    static EntityExtractor rootExtractor() throws Exception {
        return EntityExtractor.createDefaultExtractor(ROOT);
    }

    static EntityProviderParameters parameters(REXAnnotatorFactory factory, LanguageCode language) throws Exception {
        EntityProviderParameters params = new EntityProviderParameters();
        params.language = language;
        params.maxResolvedEntities = 2000;
        params.typeFilter = new TypeFilter(new TreeSet<>(factory.getExcludedEntityTypes()));
        File modelFile = new File(ROOT, "data/statistical/" + language.ISO639_3() + "/model-LE.bin");
        if (modelFile.exists()) {
            Model model = ModelManager.getInstance().getModel(modelFile, language, true);
            params.decoder = DecoderFactory.newDecoder(model);
            params.tagToLabelMapper = new TagToLabelMapper(model);
        }
        params.gazAcceptRules = factory.optimizeAcceptGazetteer(language);
        params.regexAcceptRules = factory.optimizeAcceptRegex(language);
        params.gazRejectRules = factory.optimizeRejectGazetteer(language);
        Method rejectRegex = REXAnnotatorFactory.class.getDeclaredMethod("optimizeRejectRegex", LanguageCode.class);
        rejectRegex.setAccessible(true);
        params.regexRejectRules = (ExecutableRuleSet) rejectRegex.invoke(factory, language);
        params.redactor = factory.optimizeRedactor();
        params.joinerList = factory.optimizeJoinerList();
        params.processors = EnumSet.allOf(ProcessorType.class);
        params.maxEntityTokens = factory.getMaxEntityTokens();
        params.confidenceThreshold = -1.0f;
        params.indocType = IndocTypes.STANDARD;
        params.snapToTokenBoundaries = true;
        return params;
    }

    /**
     * The base-linguistics annotator, made as {@code EntityExtractor.createBlAnnotator} makes it.
     */
    static Annotator blAnnotator(LanguageCode language) throws Exception {
        return new BaseLinguisticsFactory().createSingleLanguageAnnotator(
                new BlAnnotatorOptionsProvider(language, true).provide());
    }

    static EntityAnnotator annotator(EntityProviderParameters params) throws Exception {
        return new EntityAnnotator(params.language, blAnnotator(params.language), params);
    }
}

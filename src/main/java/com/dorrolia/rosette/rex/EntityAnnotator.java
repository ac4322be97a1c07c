package com.dorrolia.rosette.rex;

import com.google.common.collect.Lists;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.breaks.TextSegment;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.normalizer.EntityNormalizer;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An annotator for an entity.
 */
class EntityAnnotator extends EntityProvider implements Annotator {

    private static final Logger LOGGER = LoggerFactory.getLogger(EntityAnnotator.class);
    /**
     * Whether case sensitive name matching is being done.  Determined automatically by data
     * when the configured case sensitivity is automatic.
     */
    protected CaseSensitivity caseSensitivity = CaseSensitivity.caseSensitive;
    private final Annotator blAnnotator;
    private final TypeFilter typeFilter;
    private TextSegment validSegment;
    private Locale locale;

    // Keep entities that come in as named entity annotations, rather than deleting them.
    private boolean keepEntitiesInInput;

    public EntityAnnotator(LanguageCode language, Annotator blAnnotator, EntityProviderParameters tools) throws RosetteException {
        super(tools);
        this.language = language;
        this.locale = new Locale(language.ISO639_1());
        this.blAnnotator = blAnnotator;
        this.caseSensitivity = tools.caseSensitivity;
        this.typeFilter = tools.typeFilter;
        this.keepEntitiesInInput = tools.keepEntitiesInInput;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AnnotatedText annotate(CharSequence input) {
        AnnotatedText at = new AnnotatedText.Builder().data(input).build();
        return annotate(at);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        AnnotatedText text = initialize(input);
        return extract(text);
    }

    /**
     * Returns an <code>AnnotatedText</code> that is the union of the input <code>AnnotatedText</code>
     * and an <code>EntityMentions</code> feature whose elements are the entity mentions found
     * in the input data.
     *
     * @param text  The input <code>AnnotatedText</code>.  May or may not already contain BaseLinguistics
     *      annotations (tokens, sentences, rich root forms, etc.)
     * @return An <code>AnnotatedText</code> that is the union of the input and an <code>EntityMentions</code>
     *      feature whose elements are entity mentions.
     */
    protected AnnotatedText extract(AnnotatedText text) {
        // Set after initialize(), which resets docLength to 0. Salience divides by this value, so
        // it must hold the length of this document.
        docLength = text.getData().length();

        // Fills the entities field. Every Entity read in the loop below comes from this call.
        findNamedEntities(text);

        ListAttribute.Builder<EntityMention> mentions = new ListAttribute.Builder<EntityMention>(EntityMention.class);
        for (Entity entity : entities) {
            EntityMention.Builder mentionBuilder = new EntityMention.Builder(entity.getStartOffset(), entity.getEndOffset(), entity.getEntityType());
            mentionBuilder.source(entity.getSource());
            mentionBuilder.normalized(entity.getNormalizedEntity());
            // -1.0 used as placeholder for "no info"
            mentionBuilder.confidence((entity.getConfidence() == -1.0f) ? null : (double) entity.getConfidence());
            mentionBuilder.subsource(entity.getSubsource());
            mentionBuilder.coreferenceChainId((entity.getChainId() == -1) ? null : entity.getChainId());
            if (calculateSalience) {
                mentionBuilder.extendedProperty("salience",
                        entity.getSalience() == -1.0f ? null : entity.getSalience());
            }
            mentions.add(mentionBuilder.build());
        }
        AnnotatedText.Builder builder = new AnnotatedText.Builder(text);
        builder.entityMentions(mentions.build());
        return builder.build();
    }

    /**
     * Does any necessary processing on (possibly) caller supplied base linguistics.
     *
     * @param input  The input <code>AnnotatedText</code>.  May or may not already contain BaseLinguistics
     *      annotations.
     * @return A version of the input <code>AnnotatedText</code> with all necessary base linguistics
     *      annotations included.
     */
    protected AnnotatedText initialize(AnnotatedText input) {
        AnnotatedText text;

        // Base linguistics runs only when the caller supplied no tokens. Supplied tokens are used
        // as they are, and sentences are assumed to be present as well.
        if (input.getTokens() == null) {
            text = blAnnotate(input);
        } else {
            text = input;
        }

        // In automatic mode the case-insensitive decoder is chosen per document, but only when one
        // was loaded. Otherwise the case-sensitive decoder and mapper are used, and
        // caseSensitivity is forced to caseSensitive.
        if (providerParameters.caseSensitivity == CaseSensitivity.automatic) {
            caseSensitivity = CaseUtils.getCaseSensitivity(input.getData(), language);
            if (caseSensitivity.isCaseSensitive() || providerParameters.decoderCi == null) {
                LOGGER.debug("auto case-sensitive");
                caseSensitivity = CaseSensitivity.caseSensitive;
                this.decoder = providerParameters.decoder;
                this.tagToLabelMapper = providerParameters.tagToLabelMapper;
            } else {
                LOGGER.debug("auto case-insensitive");
                this.decoder = providerParameters.decoderCi;
                this.tagToLabelMapper = providerParameters.tagToLabelMapperCi;
            }
        }

        // Incoming mentions are carried into the result only when keepEntitiesInInput is set.
        // Otherwise entities is null here and is replaced by an empty list in findNamedEntities.
        if (input.getEntityMentions() != null && keepEntitiesInInput) {
            entities = new ArrayList<>();
            for (EntityMention entityMention : input.getEntityMentions()) {
                entities.add(new Entity(entityMention));
            }
        } else {
            entities = null;
        }

        // Per-document state is reset so that nothing from a previous document is reused. The
        // offsets are rebuilt lazily by collectOffsets.
        tokens = null;
        startOffsets = null;
        endOffsets = null;
        currentStartOffsets = null;
        currentEndOffsets = null;
        entitiesAreSorted = false;
        docLength = 0;
        sharedBufferUppercase = null;
        CharSequence data = text.getData();
        // Rules work on a private char copy of the data, which normalizeWhitespace then changes in
        // place. The data in the returned text is left as it was.
        sharedBuffer = new char[data.length()];
        for (int x = 0 ; x < data.length() ; x++) {
            sharedBuffer[x] = data.charAt(x);
        }

        validSegment = new TextSegment(0, data.length());
        return text;
    }

    /***
     * If the user did not specify BL-attributes,
     * run the BL engine and get them
     * @param input
     * @return annotated text including BL-attributes
     */
    private AnnotatedText blAnnotate(AnnotatedText input) {
        if (blAnnotator == null) {
            throw new RosetteRuntimeException("No base linguistics annotator is available and the data is not already annotated with base linguistics.");
        } else {
            try {
                return blAnnotator.annotate(input);
            } catch (RosetteException e) {
                throw new RosetteRuntimeException(e);
            }
        }
    }

    /**
     * Finds and stores in {@link #entities} all named entities in the character buffer
     * {@link #sharedBuffer} using all applicable gazetteer and regex rules and, if the
     * <code>statistical</code> processor is turned on and a decoder has been loaded, the
     * statistical model. Then applies the reject rules, boundary adjustment, type filter,
     * redaction, normalization, joining, coreference and salience as configured.
     */
    void findNamedEntities(AnnotatedText input) {

        if (entities == null) {
            entities = Lists.newArrayList();
        }

        // Whitespace is normalized before any rule runs, so gazetteer and regex matching see the
        // normalized buffer.
        normalizeWhitespace(sharedBuffer, validSegment);
        partiallyMatched = false;
        // The offset arrays are built at most once per document, by whichever step needs them
        // first.
        if (processors.contains(ProcessorType.acceptGazetteer)) {
            if (startOffsets == null) {
                collectOffsets(input);
            }
            runAcceptGazRules(sharedBuffer, validSegment, validSegment,
                      startOffsets, endOffsets, entities);
        }
        if (processors.contains(ProcessorType.acceptRegex)) {
            if (startOffsets == null) {
                collectOffsets(input);
            }
            runAcceptRegexRules(sharedBuffer, validSegment, validSegment,
                    startOffsets, endOffsets, entities);
        }

        if (processors.contains(ProcessorType.statistical)) {
            if (decoder != null) {
                decoder.startNewDocument();
                ListAttribute<Token> tokenList = input.getTokens();
                ListAttribute<Sentence> sentences = input.getSentences();
                int start = 0;
                // Each sentence takes the following tokens whose end offset is within the sentence
                // end. With sentence end 10 and tokens ending at 4, 10 and 15, the first two go to
                // this sentence and the third starts the next one.
                for (Sentence s : sentences) {
                    int end = start;
                    while (end < tokenList.size() && tokenList.get(end).getEndOffset() <= s.getEndOffset()) {
                        end++;
                    }
                    // TODO, handle case where CRF model requires tokens to be upcased, if defined.
                    collectTokens(input, start, end, !caseSensitivity.isCaseSensitive());
                    decodeSentence();
                    start = end;
                }
            }
        }

        // Reject rules run after every accept source, including the statistical model, so they can
        // remove entities found by any of them.
        if (processors.contains(ProcessorType.rejectGazetteer)) {
            runRejectGazRules(sharedBuffer, entities);
        }
        if (processors.contains(ProcessorType.rejectRegex)) {
            runRejectRegexRules(sharedBuffer, entities);
        }
        // Boundaries are adjusted only when some rule set partiallyMatched, which is reset at the
        // start of this method.
        if (snapToTokenBoundaries) {
            if (partiallyMatched) {
                if (startOffsets == null) {
                    collectOffsets(input);
                }

                adjustEntityBoundaries();
            }
        }

        if (typeFilter != null) {
            entities = typeFilter.filterExcludedEntityTypes(entities);
        }

        if (processors.contains(ProcessorType.redactor)) {
            runRedactor();
        }
        runNormalizer(input);

        if (processors.contains(ProcessorType.joiner)) {
            runJoinerRules();
        }
        // Coreference must run before salience, because salience groups entities by their chain
        // ids.
        if (indocType != IndocTypes.NULL) {
            runIndocCoref();
        }
        if (calculateSalience) {
            calculateSalience();
        }
    }

    private void runNormalizer(AnnotatedText text) {
        EntityNormalizer normalizer =  EntityNormalizer.createNormalizer(language, text);

        // The normalizer is activated only in these configurations; otherwise it is created but
        // left inactive.
        if (caseSensitivity == CaseSensitivity.caseInsensitive
            || snapToTokenBoundaries
            || indocType != IndocTypes.NULL) {
            normalizer.activate();
        }

        if (startOffsets == null) {
            collectOffsets(text);
        }
        normalizeNames(normalizer);
    }

    private void collectOffsets(AnnotatedText input) {
        IntArrayList startOffsetList = new IntArrayList();
        IntArrayList endOffsetList = new IntArrayList();
        for (Token dmToken : input.getTokens()) {
            startOffsetList.add(dmToken.getStartOffset());
            endOffsetList.add(dmToken.getEndOffset());
        }
        startOffsets = startOffsetList.toIntArray(new int[startOffsetList.size()]);
        endOffsets = endOffsetList.toIntArray(new int[endOffsetList.size()]);
    }

    /**
     * Collects into {@link #tokens} the tokens from <code>startTokenOffset</code> up to
     * <code>endTokenOffset</code> for use in statistical entity extraction, and their offsets into
     * {@link #currentStartOffsets} and {@link #currentEndOffsets}. Each token's text is its first
     * normalized form if it has one, otherwise its text, uppercased when <code>upCase</code> is set.
     */
    void collectTokens(AnnotatedText input, int startTokenOffset, int endTokenOffset, boolean upCase) {

        tokens = Lists.newArrayList();
        IntList startOffsetList = new IntArrayList();
        IntList endOffsetList = new IntArrayList();
        String tokenText;

        List<Token> dmTokens = input.getTokens();
        for (int tokenOffset = startTokenOffset; tokenOffset < endTokenOffset; tokenOffset++) {
            Token dmToken = dmTokens.get(tokenOffset);
            if (dmToken.getNormalized() != null && dmToken.getNormalized().size() > 0) {
                tokenText = dmToken.getNormalized().get(0);

            } else {
                tokenText = dmToken.getText();
            }
            startOffsetList.add(dmToken.getStartOffset());
            endOffsetList.add(dmToken.getEndOffset());
            // Upcasing uses the language locale, so language-specific case rules apply to the
            // token text.
            Token token = new Token.Builder(dmToken).text(upCase ? tokenText.toUpperCase(locale) : tokenText).build();
            tokens.add(token);
        }
        // These offsets cover only the current sentence's tokens. They are separate from the
        // whole-document startOffsets and endOffsets.
        currentStartOffsets = startOffsetList.toArray(new int[startOffsetList.size()]);
        currentEndOffsets = endOffsetList.toArray(new int[endOffsetList.size()]);
    }
}

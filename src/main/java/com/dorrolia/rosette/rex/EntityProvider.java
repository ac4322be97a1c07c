/*
 * Holds the per-document state (character buffers, token offsets, entity list) that a chain of
 * entity steps reads and changes: statistical decoding, accept and reject rule sets, joiners,
 * redaction, name normalization, in-document coreference, salience and boundary snapping. The
 * constructor only copies settings and components from an EntityProviderParameters object, so the
 * buffers, tokens, offsets, entity list and docLength stay null or zero until they are assigned
 * before any step runs. Steps that need position order call sortEntities, which sorts once and
 * then trusts entitiesAreSorted, so any code that appends or reorders entities between steps must
 * clear that flag.
 */
package com.dorrolia.rosette.rex;

import com.google.common.collect.Lists;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.breaks.TextSegment;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.indoc.PersonSubStringAcronymCoreferenceResolver;
import com.dorrolia.rosette.rex.apne.DecoderResults;
import com.dorrolia.rosette.rex.apne.T5ModelTokenDecoder;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;
import com.dorrolia.rosette.rex.normalizer.EntityNormalizer;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for code that is common to the entity extraction engines.
 */
class EntityProvider {
    private static final Logger LOG = LoggerFactory.getLogger(EntityProvider.class);
    protected static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    protected static final String JOINER_SOURCE = "joiner";
    protected static final String JOINER_SUBSOURCE = "";
    /**
     * Position order used by sortEntities, the static boundary adjuster and the re-sort after
     * redaction.
     */
    protected static final Comparator<Entity> POSITION_COMPARATOR = new Entity.PositionComparator();
    protected static final int AVG_LENGTH_OF_LARGE_DOCS = 500;
    
    // Language of the input.
    protected LanguageCode language;

    /**
     * May be null, in which case decodeSentence adds no entities.
     */
    protected T5ModelTokenDecoder decoder;
    protected TagToLabelMapper tagToLabelMapper;

    /**
     * Any of these four rule sets may be null: runRuleSets then returns false and the reject
     * methods remove nothing.
     */
    protected final ExecutableRuleSet gazAcceptRules;
    protected final ExecutableRuleSet regexAcceptRules;
    protected final ExecutableRuleSet regexRejectRules;
    protected final ExecutableRuleSet gazRejectRules;
    // optional redactor.
    protected final Redactor redactor;
    // optional, might be null.
    protected final JoinerList joiners;
    // set the runTypes for the processing chain.
    protected final EnumSet<ProcessorType> processors;
    protected final int maxEntityTokens;
    protected final boolean calculateConfidence;
    protected final boolean calculateSalience;
    /**
     * Applied by the statistical cleaner only when calculateConfidence is true; otherwise
     * decodeSentence passes negative infinity.
     */
    protected final float confidenceThreshold;

    /**
     * Mutated in place by most steps, and replaced with a new list by runRedactor.
     */
    protected List<Entity> entities;
    protected List<Token> tokens;
    /**
     * Read by the joiner step to rebuild the joined entity text, so it must cover every entity
     * offset.
     */
    protected char[] sharedBuffer;
    protected char[] sharedBufferUppercase;
    /**
     * Document-wide token offsets, index-aligned with each other, used by name normalization and
     * boundary adjustment.
     */
    protected int[] startOffsets;
    protected int[] endOffsets;
    /**
     * Token offsets of the tokens currently being decoded, handed to the tag mapper and the
     * statistical cleaner.
     */
    protected int[] currentStartOffsets;
    protected int[] currentEndOffsets;
    protected IndocTypes indocType;
    protected boolean snapToTokenBoundaries;
   
    // Some entities were partially matched.
    protected boolean partiallyMatched;
    // Entities were already sorted during current processing step,
    // need to sort before next processing step.
    protected boolean entitiesAreSorted;
    protected int maxResolvedEntities;                // max entities sent to indoc  
    protected EntityProviderParameters providerParameters;
    /**
     * Filled from disableStatisticalCleaner; when true, decoded entities skip
     * StatisticalResultCleaner.
     */
    protected boolean keepBogusEntities;

    /**
     * Passed as the document length to the salience calculation.
     */
    protected int docLength;

    /**
     * Stores references to the shared components; only calculateConfidence is pushed into both the
     * main decoder and the case-insensitive decoder, and the latter is not kept in a field here.
     */
    public EntityProvider(EntityProviderParameters tools) {
       
        this.providerParameters = tools;
        this.decoder = tools.decoder;
        this.calculateConfidence = tools.calculateConfidence;
        this.confidenceThreshold = tools.confidenceThreshold;        
        if (this.decoder != null) {
            this.decoder.setCalculateConfidenceScores(this.calculateConfidence);
        }
        if (tools.decoderCi != null) {
            tools.decoderCi.setCalculateConfidenceScores(this.calculateConfidence);
        }
        this.tagToLabelMapper = tools.tagToLabelMapper;
        this.regexAcceptRules = tools.regexAcceptRules;
        this.gazAcceptRules = tools.gazAcceptRules;
        this.gazRejectRules = tools.gazRejectRules;
        this.joiners = tools.joinerList;
        this.maxEntityTokens = tools.maxEntityTokens;
        this.processors = tools.processors;
        this.redactor = tools.redactor;
        this.regexRejectRules = tools.regexRejectRules;
        this.language = tools.language;
        this.indocType = tools.indocType;
        this.maxResolvedEntities = tools.maxResolvedEntities;
        this.snapToTokenBoundaries = tools.snapToTokenBoundaries;
        this.keepBogusEntities = tools.disableStatisticalCleaner;
        this.calculateSalience = tools.calculateSalience;
    }
   
    /**
     * Rewrites every whitespace character inside the segment to a plain space in place, one char
     * for one char, so all offsets stay valid; "a\tb" becomes "a b".
     */
    protected void normalizeWhitespace(char[] buffer, TextSegment seg) {
        for (int i = seg.getStart(); i < seg.getStart() + seg.getLength(); i++) {
            if (Character.isWhitespace(buffer[i])) {
                buffer[i] = ' ';
            }
        }
    }
    
    /**
     * Collapses each whitespace run to a single space, so "New \n York" becomes "New York"; a
     * leading or trailing run remains as one space.
     */
    private String squeezeWhitespace(String s) {
        Matcher m = WHITESPACE_PATTERN.matcher(s);
        return m.replaceAll(" ");             
    }


    /**
     * Extract entities from the current set of tokens with the statistical decoder.
     */
    protected void decodeSentence() {
        
        if (this.decoder != null) {
            if (LOG.isDebugEnabled()) {
                StringBuilder reconstructedSentence = new StringBuilder();
                for (Token token : this.tokens) {
                    reconstructedSentence.append(token.getText());
                    reconstructedSentence.append(" ");
                }
                LOG.debug(String.format("Decoding %s", reconstructedSentence.toString()));
            }
            DecoderResults decoderResults = this.decoder.decode(this.tokens);
            List<Entity> decodeEntities = Lists.newArrayList();
            // Negative infinity makes the confidence threshold a no-op when scores are not
            // computed.
            float threshold = Float.NEGATIVE_INFINITY;
            // With confidence on, the mapper receives the full decoder results so it can use
            // scores; otherwise it gets only the tags.
            if (this.calculateConfidence) {
                this.tagToLabelMapper.mapTags(
                        this.tokens, 
                        this.currentStartOffsets, 
                        this.currentEndOffsets, 
                        decoderResults, 
                        decodeEntities);
                threshold = this.confidenceThreshold;
            } else {
                this.tagToLabelMapper.mapTags(
                        this.tokens, 
                        this.currentStartOffsets, 
                        this.currentEndOffsets, 
                        decoderResults.getTags(), 
                        decodeEntities);
            }
            
            if (!keepBogusEntities) {
                // The cleaner receives the decoded list with the current token offsets and filters
                // it by the token limit and threshold before the list is appended.
                StatisticalResultCleaner stCleaner = new StatisticalResultCleaner(
                        decodeEntities, 
                        this.currentStartOffsets,
                        this.currentEndOffsets);
                stCleaner.filterEntities(this.maxEntityTokens, threshold);
            }
            // Appended without sorting or clearing entitiesAreSorted.
            this.entities.addAll(decodeEntities);
        }
    }

  
    /**
     * For each entity, finds the first token that starts at the entity start or straddles it, then
     * the first token whose end reaches the entity end, and normalizes that token range. With
     * tokens [0,3) [4,8) [9,12), an entity 4-12 gives range 1..2, and an entity starting at 5
     * still picks token 1. If no token end reaches the entity end, and the entity still has no
     * normalized tokens, it falls back to the range ending at the last token.
     */
    protected void normalizeNames(EntityNormalizer normalizer) {
        assert this.startOffsets.length == this.endOffsets.length;
        // Without active normalizers, entities keep their whitespace-squeezed normalized text.
        if (!normalizer.active()) {
            return; // Normalizer has no scripts installed.
        }
        // Sorting is required because the token index si is never reset between entities.
        sortEntities();
        int si = 0;
        // Entities are sorted, so the token index only moves forward.
        for (Entity e : this.entities) {
            for (int ei; si < this.startOffsets.length; si++) {
                if (
                        ((startOffsets[si] == e.getStartOffset()) ||
                         ((startOffsets[si] < e.getStartOffset()) && (endOffsets[si] > e.getStartOffset())))	
                    ) {                   	
                    for (ei = si; ei < this.endOffsets.length; ei++) {
                        if (this.endOffsets[ei] >= e.getEndOffset()) {
                            normalizeEntityTokens(normalizer, e, si, ei);
                            break;
                        }
                    }
                    if (e.getNormalizedTokens() == null) {
                        normalizeEntityTokens(normalizer, e, si, ei > si ? (ei - 1) : si);
                    }
                    break; // we are done with this entity
                }
            }
        }
    }

    /**
     * Normalizes each token with first and last flags and the entity type, and joins them with a
     * space only where the document offsets show a gap between neighbours. Tokens [0,3) and [4,8)
     * give 4-3=1, so a space is added; [0,2) and [2,3) give 0, so none is added.
     */
    private void normalizeEntityTokens(EntityNormalizer normalizer, Entity entity, final int startIndex, final int endIndex) {
        StringBuilder normalized = new StringBuilder(10);
        ArrayList<String> normalizedTokens = Lists.newArrayList();
        boolean firstToken = true;
        for (int i = startIndex; i <= endIndex; i++) {
            String s = normalizer.normalizeTokenAt(i, firstToken, i == endIndex, entity.getEntityType());
            firstToken = false;
            normalizedTokens.add(s);
            if (i > startIndex && startOffsets[i] - endOffsets[i - 1] > 0) {
                normalized.append(' ');
            }
            normalized.append(s);
        }
        entity.setNormalizedTokens(normalizedTokens);
        if (entity.isPartialMatch() && normalized.length() < entity.getNormalizedEntity().length()) {
            // The normalized entity must not be replaced by a
            // partially normalized one. The entity boundaries can
            // be in the middle of a token and then the normalized
            // tokens can represent only a part of the original
            // entity.
            return;
        }
        // An empty result keeps the previous normalized entity, although the token list was
        // already replaced.
        if (normalized.length() > 0) {
            entity.setNormalizedEntity(normalized.toString());            
        }
    }
  
    /**
     * Runs one rule set over the sentence, allowing matches up to the end of the valid text, and
     * turns each match into an entity with raw text, squeezed normalized text, rule type as source
     * and rule id as subsource. It returns true once a match ends past the sentence: sentence
     * start 100, length 50, match start 140, length 15 gives 140-100+15=55>50.
     */
    protected boolean runRuleSets(ExecutableRuleSet ruleSet,
    							char[] buffer,
    							char[] uppercasedBuffer,
    							TextSegment validText,
                                TextSegment sentence,
                                final int[] startTokenOffsets,
                                final int[] endTokenOffsets,
                                List<Entity> entityList) {
        if (ruleSet == null) {
            return false;
        }
        // validText always has a length, as it will span at least one sentence.
        int l = validText.getStart() + validText.getLength();
        // uppercasedBuffer may be null, as the regex overload passes.
        ruleSet.matchAll(buffer, uppercasedBuffer, sentence.getStart(), sentence.getLength(), l, startTokenOffsets, endTokenOffsets);
        while (ruleSet.next()) {
            Entity ned = new Entity();
            ned.setStartOffset(ruleSet.getStart());
            ned.setEndOffset(ruleSet.getStart() + ruleSet.getLength());
            ned.setEntityType(ruleSet.getLabel());

            String normEnt = new String(buffer, ruleSet.getStart(), ruleSet.getLength());
            // The normalized entity does not come from the normalizers at this point.
            // The only thing to do here is to create a white-space-squeezed version of the
            // raw entity name. 
            ned.setRawEntity(normEnt);
            ned.setNormalizedEntity(this.squeezeWhitespace(normEnt));
            
            ned.setSource(ruleSet.getRuleType());
            ned.setSubsource(ruleSet.getRuleId());
            ned.setPartialMatch(ruleSet.isPartialMatchAllowed());
            // Sticky for the document: once any rule set allows partial matches, the flag stays
            // true.
            this.partiallyMatched |= ruleSet.isPartialMatchAllowed();
            if (this.calculateConfidence) {
                // Rule based entities are always at highest confidence
                ned.setConfidence(1.0f);
            }
            entityList.add(ned);
            
            // If we have used up the entire sentence then we're done.
            // Note that ruleSet.getStart() is from the beginning of the buffer,
            // as are sentence.getStart()
            if (ruleSet.getStart() - sentence.getStart() + ruleSet.getLength() > sentence.getLength()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Regex variant that passes no uppercased buffer.
     */
    protected boolean runRuleSets(ExecutableRuleSet ruleSet,
			char[] buffer,
			TextSegment validText,
            TextSegment sentence,
            final int[] startTokenOffsets,
            final int[] endTokenOffsets,
            List<Entity> entityList) {
    	
    	return runRuleSets(ruleSet, buffer, null, validText, sentence, startTokenOffsets, endTokenOffsets, entityList);
    }

    protected boolean runAcceptGazRules(char[] buffer,
    									TextSegment validText,
                                        TextSegment sentence,
                                        final int[] startTokenOffsets,
                                        final int[] endTokenOffsets,
                                        List<Entity> entityList) {
    	
        // Unlike the regex path, gazetteer matching also gets sharedBufferUppercase, looked up at
        // the same offsets as buffer.
        return runRuleSets(this.gazAcceptRules,
        					buffer,
        					this.sharedBufferUppercase, 
        					validText, 
        					sentence,
                            startTokenOffsets,
                            endTokenOffsets,
                            entityList);
    }


    protected boolean runAcceptRegexRules(char[] buffer,
    									TextSegment validText,
                                        TextSegment sentence,
                                        final int[] startTokenOffsets,
                                        final int[] endTokenOffsets,
                                        List<Entity> entityList) {
    	
        return runRuleSets(this.regexAcceptRules, 
        					buffer,
        					validText, 
        					sentence,
                            startTokenOffsets,
                            endTokenOffsets,
                            entityList);
    }


    /**
     * Removes each entity whose exact span text matches a gazetteer reject rule for its type;
     * removals are collected first because the list cannot be changed while it is iterated.
     */
    protected void runRejectGazRules(char[] buffer,
                                     List<Entity> entityList) {
        List<Entity> toRemove = new ArrayList<Entity>();

        for (Entity entity : entityList) {
            if (this.gazRejectRules != null &&
                this.gazRejectRules.matchExact(entity.getEntityType(),
                                            buffer,
                                            entity.getStartOffset(),
                                            entity.getEndOffset() - entity.getStartOffset())) {
                toRemove.add(entity);
            }
        }

        entityList.removeAll(toRemove);
    }


    /**
     * Same as the gazetteer reject step, but with the regex reject rules.
     */
    protected void runRejectRegexRules(char[] buffer,
                                     List<Entity> entityList) {
        List<Entity> toRemove = new ArrayList<Entity>();

        for (Entity entity : entityList) {
            if (this.regexRejectRules != null &&
                this.regexRejectRules.matchExact(entity.getEntityType(),
                                            buffer,
                                            entity.getStartOffset(),
                                            entity.getEndOffset() - entity.getStartOffset())) {
                toRemove.add(entity);
            }
        }

        entityList.removeAll(toRemove);
    }
    
    /**
     * The redactor requires sorted input; its returned list replaces the entities and is sorted
     * again, so entitiesAreSorted still holds.
     */
    protected void runRedactor() {
        if (this.redactor != null) {
            // We need the entities positionally sorted for this.
            sortEntities();
            this.entities = this.redactor.redactSortedEntities(this.entities);
            Collections.sort(this.entities, POSITION_COMPARATOR);
        }
    }


    /**
     * Scans adjacent pairs in position order; on a match the left entity takes the joined type,
     * extends to the right entity's end, gets normalized text rebuilt from the buffer including
     * the text between them, and the right entity is removed. The index stays put, so the merged
     * entity is tested against the next one: A(0-5), B(6-10), C(11-15) can become one entity 0-15.
     * An empty or single-entity list skips the loop.
     */
    protected void runJoinerRules() {
        if (this.joiners != null) {
            sortEntities();
            for (int i = 0; i < this.entities.size() - 1; /* conditionally increment */) {
                Entity leftEntity = this.entities.get(i);
                Entity rightEntity = this.entities.get(i + 1);
                if (this.joiners.matches(leftEntity, rightEntity, this.sharedBuffer)) {
                    leftEntity.setEntityType(this.joiners.getJoinedType());
                    leftEntity.setEndOffset(rightEntity.getEndOffset());
                    String normEnt = new String(
                            this.sharedBuffer, 
                            leftEntity.getStartOffset(), 
                            leftEntity.getEndOffset() - leftEntity.getStartOffset());
                    leftEntity.setNormalizedEntity(this.squeezeWhitespace(normEnt));
                    leftEntity.setSource(JOINER_SOURCE);
                    leftEntity.setSubsource(JOINER_SUBSOURCE);
                    this.entities.remove(i + 1);
                } else {
                    ++i;
                }
            }
        }
    }
    
    /**
     * Every entity must already carry normalized tokens, which normalizeNames sets, or a
     * RosetteRuntimeException is thrown. The indoc entities are built in list order, so
     * chainIds[i] from the resolver belongs to entities[i]; maxResolvedEntities is passed as the
     * resolver limit.
     */
    protected void runIndocCoref() {        
        List<Entity> entityIn = this.entities;

        List<com.dorrolia.rosette.indoc.Entity> ies = Lists.newArrayList();
        // We expect normalized tokens for indoc as input; entities without
        // them cannot be processed by indoc.
        for (Entity e : entityIn) {
            if (e.getNormalizedTokens() == null) {
                throw new RosetteRuntimeException(String.format(
                        "No normalized tokens set for %s", e));
            }
            String type = e.getEntityType();
            ies.add(new com.dorrolia.rosette.indoc.Entity(e.getNormalizedTokens(), type, this.language));
        }
        PersonSubStringAcronymCoreferenceResolver splitResolver = new PersonSubStringAcronymCoreferenceResolver();
        int chainIds[] = splitResolver.resolve(ies, this.maxResolvedEntities);
        for (int i = 0; i < this.entities.size(); i++) {
            Entity e = this.entities.get(i);
            e.setChainId(chainIds[i]);
        }
    }
    
    /**
     * Adds chain and salience values to the current entities using docLength.
     */
    protected void calculateSalience() {
        new EntityChainAndSalienceProvider(entities).populateSalience(this.docLength);
    }
       
    /**
     * Uses the document-wide offsets, after ensuring the forward-only scan sees sorted entities.
     */
    protected void adjustEntityBoundaries() {
        sortEntities();
        adjustSortedEntityBoundaries(this.entities, this.startOffsets, this.endOffsets);
    }

    /**
     * Skips sorting when the flag says the list is already in position order.
     */
    private void sortEntities() {
        if (!this.entitiesAreSorted) {
            Collections.sort(this.entities, POSITION_COMPARATOR);
            this.entitiesAreSorted = true;
        } // else: Entities are already sorted, no work needed.
    }
    
    /**
     * Adjust potentially invalid entity boundaries within a list of entities.
     * If some entity is partially matched, it may be shifted from between two token 
     * offsets to the nearest startOffset in startOffsets
     * and the nearest endOffset in endOffsets.
     * @param entities entities to be adjusted in-place
     * @param startOffsets current start offsets
     * @param endOffsets current end offsets
     */
    static void adjustEntityBoundaries(List<Entity> entities, 
                                       int[] startOffsets, 
                                       int[] endOffsets) {
        // Always sorts, because this static entry point cannot rely on the instance flag.
        Collections.sort(entities, POSITION_COMPARATOR);
        adjustSortedEntityBoundaries(entities, startOffsets, endOffsets);
    }
   
    /**
     * Only partially matched entities move. For each one, the shared index si advances to the
     * first token start beyond the entity start, and the start snaps to the previous token's
     * start. The end snaps to the end of the token before the first token end beyond the entity
     * end. With tokens [0,3) [4,8) [9,12), entity 5-10 becomes 4-8. If no token start lies beyond
     * the entity start, the entity is left as is.
     */
    static void adjustSortedEntityBoundaries(List<Entity> entities,
                                             int[] startOffsets, 
                                             int[] endOffsets) {
    	int si = 0;
    	int tail = 0;
        for (Entity e : entities) {
            if (e.isPartialMatch()) {
                // The entity may be partially matched also in tagger mode, move to
                // token boundary in this case.               
                for ( ; si < startOffsets.length ; si++) {
                    if (startOffsets[si] > e.getStartOffset()) {
                        e.setStartOffset(startOffsets[si - 1]);
                        for (int ei = si ; ei < endOffsets.length ; ei++) {
                        	tail = endOffsets[ei];
                            if (endOffsets[ei] > e.getEndOffset()) {
                                e.setEndOffset(endOffsets[ei - 1]);
                                break;
                            }
                        }
                        // When no token end exceeds the entity end, tail holds the last end seen,
                        // so entity 5-15 is clamped to 5-12.
                        if (e.getEndOffset() > tail) {
                        	e.setEndOffset(tail);
                        }
                        break;
                    }
                }
            }
        }
    }
}

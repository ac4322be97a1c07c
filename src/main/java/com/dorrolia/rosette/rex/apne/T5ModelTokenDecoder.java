/*
 * Assigns one tag per token by Viterbi decoding over a lattice whose rows are token positions and
 * whose columns are tag numbers. decode pads the token texts with a null word at each end, fills
 * per-token aspects through the aspect populator and prepares the shared DecoderState. It then
 * lets every FeatureEvaluator cache per-sentence values, runs the forward pass, and reads tags
 * back along forward backtraces from tag 0 at the end padding. With consistency checks or
 * confidence scores on, a backward pass over the same edge scores also yields confidences.
 * setModel and setFeatureEvaluators, then initialize, must come before decode or startNewDocument.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.dm.Token;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token decoder.
 *
 */
public class T5ModelTokenDecoder {
    private static final Logger LOG = LoggerFactory.getLogger(T5ModelTokenDecoder.class);
    /**
     * Text placed at both padded ends, so the lattice has a start position 0 and an end position
     * length - 1 that lie outside the input.
     */
    private static final String NULL_WORD = "- null -";

    // Lattices are indexed by position in the padded 'tokens' array, which has an extra entry at each end.
    private FloatMatrix forwardValues;
    private FloatMatrix backwardValues;
    private IntMatrix forwardBacktraces;
    private IntMatrix backwardBacktraces;
    /**
     * forwardValidStates[t][s] is set once the forward pass has found state s at position t a best
     * path, and unset predecessors are skipped; the backward array plays the same role from the
     * end.
     */
    private boolean[][] forwardValidStates;
    private boolean[][] backwardValidStates;
    /**
     * Makes initialize run only once; later calls keep the first DecoderState and populator.
     */
    private boolean initialized;
    private String[] tokens;
    private String[][] aspects;
    private boolean[][] booleanAspects;
    private int nTags;
    /**
     * Lowest token confidence of the latest sentence that ran the backward pass; before any such
     * sentence it holds the float default 0.
     */
    private float worstConfidence;
    private boolean[] lowFrequency;
    private boolean doConsistencyChecks;
    private boolean calculateConfidenceScores;
    /**
     * Confidence per padded position, filled only for positions 1 to length - 2; null when the
     * backward pass is skipped.
     */
    private float[] confidences;

    private Model model;
    private DecoderState decoderState;
    private List<FeatureEvaluator> featureEvaluators;
    private AspectPopulator aspectPopulator;


    public T5ModelTokenDecoder() {

    }

    /**
     * Returns tags and confidences for the tokens in input order; setInput reads the model and the
     * aspect populator, so setModel and initialize must already have run.
     */
    public DecoderResults decode(List<Token> tokens) {
        setInput(tokens);
        return decodeInternal();
    }

    /**
     * Forwards to the shared DecoderState, which initialize creates, so this has to follow
     * initialize.
     */
    public void startNewDocument() {
        decoderState.startNewDocument();
    }

    /**
     * Builds the padded rows: for three input tokens the arrays have five rows, the texts sit at
     * rows 1 to 3, and rows 0 and 4 hold the null word with empty aspects. The populator writes
     * each token's aspects straight into the preallocated row arrays.
     */
    private void setInput(List<Token> inputTokens) {
        // add two null words, one at each end
        String[] paddedTokens = new String[inputTokens.size() + 2];
        aspects = new String[inputTokens.size() + 2][model.getNumberOfAspectFeatures()];
        String[] emptyAspects = new String[model.getNumberOfAspectFeatures()];
        Arrays.fill(emptyAspects, "");
        // Both padding rows share one array of empty strings, and likewise one all-false boolean
        // array below.
        aspects[0] = emptyAspects;
        aspects[inputTokens.size() + 1] = emptyAspects;
        booleanAspects = new boolean[inputTokens.size() + 2][model.getNumberOfBooleanAspectFeatures()];
        boolean[] emptyBooleanAspects = new boolean[model.getNumberOfBooleanAspectFeatures()];
        booleanAspects[0] = emptyBooleanAspects;
        booleanAspects[inputTokens.size() + 1] = emptyBooleanAspects;
        paddedTokens[0] = NULL_WORD;
        paddedTokens[inputTokens.size() + 1] = NULL_WORD;
        for (int x = 0; x < inputTokens.size(); x++) {
            paddedTokens[x + 1] = inputTokens.get(x).getText();
            aspectPopulator.getAspects(inputTokens.get(x), aspects[x + 1], booleanAspects[x + 1]);
        }
        this.tokens = paddedTokens;
    }

    /**
     * Reads the tag count and builds the decoder state and populator from the current model, so
     * setModel must come first; a model set after the first call is not picked up here again.
     */
    public void initialize() {
        if (initialized) {
            return;
        }

        nTags = model.getNumberOfTags();
        decoderState = new DecoderState(model);
        aspectPopulator = AspectPopulator.newPopulator(model);
        initialized = true;
    }


     private DecoderResults decodeInternal() {

        if (DecodeLogger.debugLogEnabled()) {
            DecodeLogger.debug("begin sentence");
        }

        // The state must hold this sentence before the evaluators cache from it and before any
        // parameter lookup in the passes.
        decoderState.setupForSentence(tokens, aspects, booleanAspects);

        // Let each evaluator cache per-sentence values before decoding.
        for (FeatureEvaluator featureEvaluator : featureEvaluators) {
            featureEvaluator.cacheActivation(decoderState);
        }

        // Fills forwardBacktraces, which the tag readout below needs whether or not the backward
        // pass runs.
        forwardViterbi();

        // The backward pass is needed only for checks or confidences; otherwise no token
        // confidences are reported, and worstConfidence keeps whatever the last sentence that ran
        // the backward pass left.
        if (doConsistencyChecks || calculateConfidenceScores) {
            backwardViterbi();
            consistencyChecksAndConfidence();
        } else {
            confidences = null;
        }

        // Throw away tags for the extra start and end tokens.
        int nextTag = 0;
        int[] resultTagNumbers = new int[tokens.length - 2];
        for (int ix = tokens.length - 2; ix > 0; ix--) {
            nextTag = forwardBacktraces.get(ix + 1, nextTag);
            resultTagNumbers[ix - 1] = nextTag;
        }

        // Postprocessing receives tag numbers, before they are turned into names.
        decoderState.postprocessSentence(resultTagNumbers);

        DecoderResults decoderResults = new DecoderResults();
        String[] tags = new String[tokens.length - 2];
        for (int tx = 0; tx < resultTagNumbers.length; tx++) {
            tags[tx] = model.getTagInfo().getTagNames()[resultTagNumbers[tx]];
        }
        decoderResults.setTags(tags);
        // With the backward pass on and no input tokens, the confidence loop never runs and this
        // stays positive infinity.
        decoderResults.setSentenceConfidence(worstConfidence);
        // Two fewer of these than the tokens array - no padding at either end
        decoderResults.setTokenConfidenceValues(new float[tokens.length - 2]);

        // Without a backward pass the token confidences stay all zero.
        if (confidences != null) {
            // skip the start padding.
            System.arraycopy(confidences, 1, decoderResults.getTokenConfidenceValues(), 0, tokens.length - 2);
        }
        decoderResults.setLowFrequency(lowFrequency);
        return decoderResults;
    }

    /**
     * Relative test scaled by the first argument only: a = 200 and b = 200.1 differ by 0.1, within
     * 0.2, so they match; with a = 0 only exact equality matches.
     */
    private static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= Math.abs(a) / 1000;
    }

    /**
     * backwardValues[0][0] and forwardValues[last][0] are each the score of the best whole path,
     * and the checks expect them to agree. For each real position, a tag's forward plus backward
     * value is the best whole-path score through that tag, and the column maximum is expected to
     * equal the terminal score. Dividing both gammas by terminal cancels, so confidence is 1 -
     * second/best: best 10 and second 8 give 0.2, and the sentence keeps the lowest value.
     */
    private void consistencyChecksAndConfidence() {
        confidences = new float[tokens.length];
        // A terminal mismatch is only logged; only the column check below can throw.
        if (!nearlyEqual(this.backwardValues.get(0, 0), this.forwardValues.get(tokens.length - 1, 0))) {
            LOG.info("terminal consistency failure " + this.backwardValues.get(0, 0) + " " + this.forwardValues.get(tokens.length - 1, 0));
        }

        float terminal = this.backwardValues.get(0, 0);
        worstConfidence = Float.POSITIVE_INFINITY;
        for (int tx = 1; tx < tokens.length - 1; tx++) {
            float bestGamma = Float.NEGATIVE_INFINITY;
            float secondBestGamma = Float.NEGATIVE_INFINITY;
            float colMax = Float.NEGATIVE_INFINITY;
            // Walks every tag rather than the per-position tag sets; a state valid in one pass but
            // not the other is logged and is still scored when forward-valid.
            for (int tag : this.model.getDecoderConstraints().getAllTags()) {
                if (this.forwardValidStates[tx][tag] != this.backwardValidStates[tx][tag]) {
                    LOG.warn("Inconsistent valid states");
                }
                if (this.forwardValidStates[tx][tag]) {
                    // that is, the sum of forward and backward values for each state.
                    float gamma = this.forwardValues.get(tx, tag) + this.backwardValues.get(tx, tag);
                    colMax = Math.max(colMax, gamma);
                    // Keeps the two largest gammas: with gammas 5, 9, 7 the pair goes (5, -inf),
                    // (9, 5), then (9, 7).
                    if (gamma > secondBestGamma) {
                        if (gamma > bestGamma) {
                            secondBestGamma = bestGamma;
                            bestGamma = gamma;
                        } else {
                            secondBestGamma = gamma;
                        }
                    }
                }
            }
            float pBestGamma = bestGamma / terminal;
            float pSecondBestGamma = secondBestGamma / terminal;

            this.confidences[tx] = 1.0f - pSecondBestGamma / pBestGamma;
            if (this.confidences[tx] < worstConfidence) {
                worstConfidence = this.confidences[tx];
            }
            // this may be a precision failure; be careful when you copy this.
            if (!nearlyEqual(this.backwardValues.get(0, 0), colMax) && this.doConsistencyChecks) {
                LOG.info("terminal backward " + this.backwardValues.get(0, 0) + " colMax " + colMax + " terminal forward " + this.forwardValues.get(tokens.length - 1, 0));
                // Throws only when doConsistencyChecks is set; with confidences alone a column
                // mismatch is neither logged nor thrown.
                throw new InternalDecoderException("column consistency failure");
            }
        }
    }

    /**
     * Position 0 holds only tag 0. Position 1 uses the Token1 tag set with the Token0 set as
     * predecessors, the end padding uses the Token0 set, and other positions use all tags with the
     * model's predecessor lists. Each state keeps the largest sum of evaluator parameters for the
     * edge plus the predecessor's value. For an empty input, position 1 is the end padding, but
     * the tx == 1 branch is tried first and gives it the Token1 set.
     */
    private void forwardViterbi() {
        this.forwardValues = new FloatMatrix(tokens.length, nTags);
        this.forwardBacktraces = new IntMatrix(tokens.length, nTags);
        this.forwardBacktraces.fill(-1);
        this.forwardValidStates = new boolean[tokens.length][nTags];
        // Only the start padding in tag 0 can serve as a predecessor at position 1.
        this.forwardValidStates[0][0] = true;

        // generate forward edges
        // forwardValues[t,s] = maxpath entering state s at time t
        // forwardBacktraces[t,s] = index of previous state on maxpath
        for (int tx = 1; tx < tokens.length; tx++) {
            if (DecodeLogger.debugLogEnabled()) {
                DecodeLogger.info("token " + tx);
            }
            int[] tags;
            // Note transitions for tx = 1 to 0 i.e. the prefix, tx = last to tx = last - 1 i.e. the postfix.
            if (tx == 1) {
                tags = this.model.getDecoderConstraints().getAllTagsForToken1();
            } else if (tx == tokens.length - 1) {
                tags = this.model.getDecoderConstraints().getAllTagsForToken0();
            } else {
                tags = this.model.getDecoderConstraints().getAllTags();
            }
            for (int tag : tags) {
                if (DecodeLogger.debugLogEnabled()) {
                    DecodeLogger.info("tag " + this.model.getTagInfo().getTagNames()[tag]);
                }
                // Marked valid before its predecessors are checked; if none is reachable the
                // exception below ends the decode.
                forwardValidStates[tx][tag] = true;
                int bestPrevTag = -1;
                float bestScore = Float.NEGATIVE_INFINITY;
                int[] prevTags;
                if (tx == 1) {
                    prevTags = this.model.getDecoderConstraints().getAllTagsForToken0();
                } else {
                    prevTags = this.model.getDecoderConstraints().getPossiblePredecessors()[tag];
                }

                for (int prevTag : prevTags) {
                    if (DecodeLogger.debugLogEnabled()) {
                        DecodeLogger.info("prevTag " + this.model.getTagInfo().getTagNames()[prevTag] + " forwardValid " + (Boolean.toString(this.forwardValidStates[tx - 1][prevTag])));
                    }
                    if (!this.forwardValidStates[tx - 1][prevTag]) {
                        continue;
                    }
                    float score = 0.0f;
                    for (FeatureEvaluator featureEvaluator : this.featureEvaluators) {
                        score += featureEvaluator.parameter(this.decoderState, tx, prevTag, tag);
                    }
                    if (DecodeLogger.debugLogEnabled()) {
                        DecodeLogger.info("total feature score " + score);
                        DecodeLogger.info("prev tag score " + this.forwardValues.get(tx - 1, prevTag));
                    }
                    // add in the running tag score from the lattice.
                    score += this.forwardValues.get(tx - 1, prevTag);
                    if (DecodeLogger.debugLogEnabled()) {
                        DecodeLogger.info("score " + score);
                    }
                    // Strict comparison keeps the first predecessor on ties, and a sum of negative
                    // infinity never wins, so a state reachable only through such edges throws.
                    if (score > bestScore) {
                        bestPrevTag = prevTag;
                        bestScore = score;
                    }
                }
                if (bestPrevTag < 0) {
                    throw new InternalDecoderException("No forward path at token index " + tx);
                }
                this.forwardValues.set(tx, tag, bestScore);
                this.forwardBacktraces.set(tx, tag, bestPrevTag);
                if (DecodeLogger.debugLogEnabled()) {
                    DecodeLogger.info("Best prev tag " + this.model.getTagInfo().getTagNames()[bestPrevTag]);
                }
            }
        }
    }

    /**
     * Mirror of the forward pass from the end padding, which starts in tag 0 with value 0: each
     * state keeps the best sum of edge parameters plus the successor's value. It asks the
     * evaluators about edge (tx + 1, tag, nextTag), the same call the forward pass makes for that
     * edge, so both passes add the same scores.
     */
    private void backwardViterbi() {
        this.backwardValues = new FloatMatrix(tokens.length, nTags);
        this.backwardValues.set(tokens.length - 1, 0, 0.0f); // finish at tag 0
        this.backwardBacktraces = new IntMatrix(tokens.length, nTags);
        this.backwardBacktraces.fill(-1);
        this.backwardValidStates = new boolean[tokens.length][nTags];
        this.backwardValidStates[tokens.length - 1][0] = true;
        // generate backward edges
        // backwardValues[t,s] = maxpath leaving state s at time t
        // backwardBacktraces[t,s] = index of next state on maxpath
        for (int tx = tokens.length - 2; tx >= 0; tx--) {
            int[] tags;
            // For an empty input, position 0 is also length - 2, so it takes the Token0 tags here
            // and the Token0 successors below.
            if (tx == 0) {
                tags = this.model.getDecoderConstraints().getAllTagsForToken0();
            } else if (tx == 1) {
                tags = this.model.getDecoderConstraints().getAllTagsForToken1();
            } else {
                tags = this.model.getDecoderConstraints().getAllTags();
            }
            for (int tag : tags) {
                this.backwardValidStates[tx][tag] = true;
                float bestSum = Float.NEGATIVE_INFINITY;
                int bestNextTag = -1;

                int[] nextTags;
                // Look for postfix tags
                if (tx == tokens.length - 2) {
                    nextTags = this.model.getDecoderConstraints().getAllTagsForToken0();
                } else {
                    nextTags = this.model.getDecoderConstraints().getPossibleSuccessors()[tag];
                }

                for (int nextTag : nextTags) {
                    if (!this.backwardValidStates[tx + 1][nextTag]) {
                        continue;
                    }
                    float score = 0.0f;
                    for (FeatureEvaluator featureEvaluator : this.featureEvaluators) {
                        // transitions are bound to the following token.
                        score += featureEvaluator.parameter(this.decoderState, tx + 1, tag, nextTag);
                    }
                    score += this.backwardValues.get(tx + 1, nextTag);
                    if (score > bestSum) {
                        bestNextTag = nextTag;
                        bestSum = score;
                    }
                }
                if (bestNextTag < 0) {
                    throw new InternalDecoderException("No backward path at tx :" + tx);
                }
                this.backwardValues.set(tx, tag, bestSum);
                this.backwardBacktraces.set(tx, tag, bestNextTag);
            }
        }
    }

    public boolean isDoConsistencyChecks() {
        return doConsistencyChecks;
    }

    /**
     * When set, decode runs the backward pass and throws InternalDecoderException on a column
     * mismatch.
     */
    public void setDoConsistencyChecks(boolean doConsistencyChecks) {
        this.doConsistencyChecks = doConsistencyChecks;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public List<FeatureEvaluator> getFeatureEvaluators() {
        return featureEvaluators;
    }

    public void setFeatureEvaluators(List<FeatureEvaluator> featureEvaluators) {
        this.featureEvaluators = featureEvaluators;
    }

    /**
     * When set, decode runs the backward pass and reports token and sentence confidences;
     * otherwise token confidences are zero.
     */
    public void setCalculateConfidenceScores(boolean calculateConfidenceScores) {
        this.calculateConfidenceScores = calculateConfidenceScores;
    }

    public boolean isCalculateConfidenceScores() {
        return calculateConfidenceScores;
    }
}

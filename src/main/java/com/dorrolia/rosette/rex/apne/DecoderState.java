package com.dorrolia.rosette.rex.apne;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encapsulation of the lexicon-based data collected by the decoder for a single sentence.
 * This class supports advancing to successive sentences within the document using setupForSentence
 * as well as post-processing using postprocessSentence.
 *
 */
class DecoderState {

    /**
     * Caps how many distinct words are remembered per document; once the map holds 1131 entries,
     * new words are still flagged for the sentence but not stored.
     */
    private static final int MAX_CONSISTENCY_ENTRIES = 1130;

    private Model model;
    /**
     * The sentence tokens with which we are working.
     */
    private String[] tokens;

    /**
     * The aspects for the token sequence.
     */
    private String[][] aspects;

    /**
     * The boolean aspects for the token sequence.
     */
    private boolean[][] booleanAspects;

    /**
     * The feature parameters for the word for a single token
     * Length tokens.length.
     */
    private ModelWordParameters[] wordFeatureParameters;

    /**
     * Word class feature parameters for a sentence.
     * Foreach word, a map of word class file name to the feature matrix.
     *
     */
    private List<Map<String, FloatMatrix>> wordClassFeatureParameters;

    /**
     * Aspect feature parameters for a sentence.
     * The outer dimension is token index, the next is feature index.
     * When the feature is multi-valued, the inner dimension is on the
     * number of values of the feature.
     * The entries here are pointers to the data in the model maps.
     * The two-dimensional array is sized at numTokens x numAspectFeatures.
     * For a single-valued feature, the third dimension is 1.
     * For a multi-valued feature, the third dimension is numValues
     * (all of the values, not just the active values).
     */
    private float[][][] aspectFeatureParameters;

    /**
     * Caches the indices that are affected by the non-word features.
     * There are clearly more efficient ways to represent this, since any given
     * token likely only has a couple non-word features, and it is difficult to
     * list any words that have over 100 features, so all of the features are
     * enumerated here.
     *
     */
    private boolean[][] nonWordFeatureCache;


    /**
     * Maps words to booleans indicating which tags the word was previously seen
     * in within the current document.
     */
    private Object2ObjectOpenHashMap<String, boolean[]> wordPreviouslySeenInDocument;


    /**
     * The number of non-word features in the model.  Included here for performance reasons.
     */
    private int numberOfNonWordFeatures;

    /**
     * For efficiency's sake, if either the word or the word class or both are not found,
     * then a zero matrix is returned.
     */
    private FloatMatrix nullWordClassParameters;

    /**
     * list sorted according to our desired processing order; includes word class and lemma class
     * files
     */
    private List<String> sortedWordClassFileNames;

    /**
     * Constructor
     *
     * @param model model
     */
    DecoderState(Model model) {
        // Cached once because every sentence sizes the non-word feature cache from it.
        this.numberOfNonWordFeatures = model.getNonWordFeatureMap().size();
        this.model = model;
        this.wordPreviouslySeenInDocument = new Object2ObjectOpenHashMap<String, boolean[]>();
        // A single shared zero matrix, tags by word class features, is handed out for every
        // missing word class, so it must never be modified in place.
        this.nullWordClassParameters = new FloatMatrix(model.getNumberOfTags(), model.getNumberOfWordClassFeatures());
        this.sortedWordClassFileNames = model.getSortedWordClassFileNames();
    }

    /**
     * Configures this state object for the next sentence.
     * The parameter arrays can all be re-initialized safely, since the lexicon needed for the feature evaluations is stored in the model.
     * The wordPreviouslySeenInDocument member variable is unaffected by this method, allowing information for a full document to be
     * injected into the state object for a second pass.
     *
     * @param tokens the tokens for the new document content
     * @param aspects the aspects of the tokens
     * @param booleanAspects the boolean aspects of the tokens
     */
    public void setupForSentence(String[] tokens, String[][] aspects, boolean[][] booleanAspects) {

        this.tokens = tokens;
        this.aspects = aspects;
        this.booleanAspects = booleanAspects;
        this.nonWordFeatureCache = new boolean[tokens.length][numberOfNonWordFeatures];
        this.wordFeatureParameters = new ModelWordParameters[tokens.length];
        this.wordClassFeatureParameters = new ArrayList<Map<String, FloatMatrix>>(tokens.length);
        // With null aspects the aspect parameter array is left as it was from the previous
        // sentence.
        if (aspects != null) {
           // The second index is the number of aspect features.
           aspectFeatureParameters = new float[tokens.length][model.getNumberOfAspectFeatures()][];
        }
        initializeFromModel();
    }

    /**
     * Returns word class data for all word chunking models for a specific word.  The default is a zero probability
     * mapped to a key of 0.
     *
     * @param wordData word data
     * @return word class data for all word chunking models for a specific word
     */
    private HashMap<String, FloatMatrix> obtainWordClassParameters(int tokenIndex, ModelWordParameters wordData) {

        HashMap<String, FloatMatrix> wordClassParametersByFile = new HashMap<String, FloatMatrix>();
        FloatMatrix params;
        Map<String, Boolean> wordClassFileToLemmatizationMap = model.getWordClassFileToLemmatizationMap();
        for (String fileName : sortedWordClassFileNames) {
            // default score is the zero matrix.
            params = nullWordClassParameters;
            // Unboxes the map value, so a file name missing from the lemmatization map throws a
            // NullPointerException.
            if (wordClassFileToLemmatizationMap.get(fileName)) {
                // Lemma class files only contribute when aspects exist and the model defines a
                // "lemma" aspect; otherwise the zero matrix is used.
                if (aspects != null && model.getAspectFeatureMap().get("lemma") != null) {
                    // lemma class
                    // location is specified by the lemma aspect that
                    // was defined on the model.
                    int lemmaAspectIndex = model.getAspectFeatureMap().get("lemma").getIndex();
                    String lemma = aspects[tokenIndex][lemmaAspectIndex];
                    int lemmaClassIndex = model.getLemmaClassIndex(fileName, lemma);
                    // An index of -1 means no class was found for the lemma.
                    if (lemmaClassIndex > -1) {
                        params = model.getWordClassData(fileName, lemmaClassIndex);
                    }
                }
            } else {
                // normal word class.
                int wordClassIndex = wordData.getWordClassIndex(fileName);
                if (wordClassIndex > -1) {
                    params = model.getWordClassData(fileName, wordClassIndex);
                }
            }
            wordClassParametersByFile.put(fileName, params);
        }
        return wordClassParametersByFile;
    }

    /**
     * Initializes word-level and aspect-level parameter data from the model.
     * This is a convenience method called when populating the object at the start of a sentence.
     */
    private void initializeFromModel() {
        // A token unknown to the model still gets an entry, so all per-token structures stay
        // aligned with tokens.
        for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {
            String token = tokens[tokenIndex];
            ModelWordParameters wordData = model.getWordData(token);
            wordFeatureParameters[tokenIndex] = wordData;
            wordClassFeatureParameters.add(tokenIndex, obtainWordClassParameters(tokenIndex, wordData));
            if (aspects != null) {
                // The aspect count is taken from the first token, so every token's aspect row must
                // have the same length.
                for (int aspectIndex = 0; aspectIndex < aspects[0].length; aspectIndex++) {
                    String aspectKey = model.getAspectKey(aspects[tokenIndex][aspectIndex], aspectIndex);
                    float[] values = model.getAspectData(aspectKey);
                    aspectFeatureParameters[tokenIndex][aspectIndex] = values;
                }
            }
        }
    }

    /**
     * Call between documents so consistency flags from one document do not leak into the next.
     */
    public void startNewDocument() {
        wordPreviouslySeenInDocument.clear();
    }

    /**
     * For the word W at token index T, determine if the word was seen in tag S in
     * a previous sentence within the current document.
     *
     * @param word word
     * @param tag tag
     * @return word previously seen in tag in document
     */
    public boolean wasWordPreviouslySeenInTagInDocument(String word, int tag) {
        boolean[] seenFlags = wordPreviouslySeenInDocument.get(word);
        // The tag must be below the model's tag count or the flag lookup throws.
        return seenFlags != null && seenFlags[tag];
    }

    /**
     * Performs post-processing on the current sentence after decoding, including
     * updating any document-specific containers with new data.
     */
    public void postprocessSentence(int[] tags) {
        for (int tokenIndex = 1; tokenIndex < tokens.length - 1; tokenIndex++) {
            boolean[] seenFlags = wordPreviouslySeenInDocument.get(tokens[tokenIndex]);
            if (seenFlags == null) {
                seenFlags = new boolean[model.getNumberOfTags()];
                // The check is done before insertion, so the map can grow to one more than the
                // cap.
                if (wordPreviouslySeenInDocument.size() <= MAX_CONSISTENCY_ENTRIES) {
                    wordPreviouslySeenInDocument.put(tokens[tokenIndex], seenFlags);
                }
            }
            seenFlags[tags[tokenIndex - 1]] = true;
        }
    }

    /**
     * Returns the tokens in the current sentence.
     *
     * @return the tokens in the current sentence
     */
    public String[] getTokens() {
        return tokens;
    }

    /**
     * Returns the string aspects in the current sentence.
     *
     * @return the string aspects in the current sentence
     */
    public String[][] getAspects() {
        return aspects;
    }

    /**
     * Returns the word feature parameters for each word in the current sentence.
     *
     * @return the word feature parameters of each word in the current sentence
     */
    public ModelWordParameters[] getWordFeatureParameters() {
        return wordFeatureParameters;
    }

    /**
     * Returns the boolean cached values determining which (if any) non-word-level features are
     * active for all tokens in the current sentence.
     *
     * <code>nonWordFeatureCache[i][j] == true</code> implies that the j<sup>th</sup> non-word
     * feature and the i<sup>th</sup> token in the sentence override the word-level potential function.
     *
     * @return the boolean cached values determining which (if any) non-word-level features are
     * active for all tokens in the current sentence
     */
    public boolean[][] getNonWordFeatureCache() {
        return nonWordFeatureCache;
    }

    /**
     * Returns the feature parameters for the aspects of each token.
     * The outer dimension is token index, the next is feature index.
     * When the feature is multi-valued, the inner dimension is on the
     * number of values of the feature.
     *
     * @return the feature parameters for the aspects of each token
     */
    public float[][][] getAspectFeatureParameters() {
        return aspectFeatureParameters;
    }

    /**
     * Returns the boolean aspects.
     *
     * @return the boolean aspects
     */
    public boolean[][] getBooleanAspects() {
        return booleanAspects;
    }

    /**
     * Returns the map of words which have already been seen in the given document.
     *
     * @return the map of words to flags for the tags they have already been seen in
     */
    public Map<String, boolean[]> getWordPreviouslySeenInDocument() {
        return wordPreviouslySeenInDocument;
    }

    /**
     * Returns word class parameters for the current sentence.  The parameters are such that
     * they can be iterated over in order, with the first corresponding to the first token,
     * and for each token multiple models can exist.
     *
     * @return word class parameters for the current sentence
     */
    public List<Map<String, FloatMatrix>> getWordClassFeatureParameters() {
        return wordClassFeatureParameters;
    }

    /**
     * Returns the list of word class file names.
     *
     * @return the list of word class file names
     */
    public List<String> getSortedWordClassFileNames() {
        return sortedWordClassFileNames;
    }


}

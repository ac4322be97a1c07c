/*
 * Loads a memory-mapped model file as a dictionary and parses the XML kept in its metadata for
 * feature, tag and word-class settings. It then answers per-word, per-lemma and per-aspect lookups
 * against that same dictionary. Each word entry's data begins with one short flag per word-class
 * file, in sorted file-name order and padded to a multiple of four bytes, with the float
 * parameters after it. getWordData and getLemmaClassIndex both depend on that layout and on
 * wordClassDataSize. The has*Features methods probe the non-word feature map for expected key
 * names, and all fields are set in the constructor and only read afterwards.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5DictionaryBuilder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Match;
import com.google.common.io.Files;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read a model from disk into an in-memory form. This uses memory mapping, so
 * the 'reading' isn't quite as much work as it sounds. This should be considered
 * a thread-safe immutable object.
 */
public class Model {
    /**
     * Together these form the two-character prefix of aspect keys; the second character is the
     * base offset by the aspect index, as built in getAspectKey.
     */
    private static final char ASPECT_KEY_PREFIX0 = '!';
    private static final char ASPECT_KEY_PREFIX1_BASE = '\ue000';

    private final Map<String, WordFeatureInfo> wordFeatureMap;
    private final TagInfo tagInfo;
    private final Map<String, NonWordFeatureInfo> nonWordFeatureMap;
    /**
     * For each word-class file name, the parameter matrices indexed by the word class index
     * decoded from entry flags.
     */
    private final HashMap<String, FloatMatrix[]> wordClassParameters;
    private final Take5Dictionary modelDictionary;
    private final String buildInfo;
    private final int wordFeatureDataSize;
    /**
     * Bytes of word-class flags (plus padding) at the start of each word entry, computed once in
     * the constructor.
     */
    private int wordClassDataSize;
    private final int numberOfTags;
    private int numberOfWordFeatures;
    private final FloatMatrix noSuchWordParameters;
    private final Map<String, AspectFeatureInfo> aspectFeatureMap;
    private final Map<String, BooleanAspectFeatureInfo> booleanAspectFeatureMap;
    private final int numberOfAspectFeatures;
    private final int numberOfBooleanAspectFeatures;
    private final LanguageCode language;
    private final float[] noSuchWordAspectParameters;
    private final int aspectDataSize;
    private final DecoderConstraints decoderConstraints;
    private final int numberOfWordClassFeatures;
    /**
     * A name's position in this sorted list is its short slot in every entry's flag area.
     */
    private List<String> sortedWordClassFileNames;
    private Map<String, Boolean> wordClassFileToLemmatizationMap;

    /**
     * Read a model on disk. This is package private, we don't want it leaking out to clients.
     * @param pathname the model.
     * @throws IOException IO ERRORS
     * @throws Take5Exception take5 errors
     */
    Model(File pathname) throws IOException, Take5Exception {
        // Note: Files.map might throw IOException
        MappedByteBuffer t5Data = Files.map(pathname);
        // The dictionary is built over the mapped buffer, and its metadata under "xml" is the text
        // the parser reads; parse() runs before any parser getter is called.
        modelDictionary = new Take5DictionaryBuilder(t5Data).build();
        String miscData = modelDictionary.getMetadata().get("xml");
        ModelXMLParser parser = new ModelXMLParser(miscData);
        parser.parse();

        wordFeatureMap = parser.getWordFeatureMap();
        tagInfo = parser.getTagInfo();
        nonWordFeatureMap = parser.getNonWordFeatureMap();

        wordClassParameters = parser.getWordClassParameters();
        wordClassFileToLemmatizationMap = parser.getWordClassFileToLemmatizationMap();

        sortedWordClassFileNames = parser.getWordClassFiles();
        // Sorts in place the list the parser returned; entry flags are decoded in this order, so
        // the list must keep it.
        Collections.sort(sortedWordClassFileNames);

        buildInfo = parser.getBuildInfo();

        wordFeatureDataSize = parser.getWordFeatureDataSize();
        // Each flag is a 2-byte short, and the count is rounded up to even so the floats start on
        // a 4-byte boundary: 3 files give ((3+1)/2)*4 = 8 bytes (three flags and one padding
        // short), 2 files give 4 bytes.
        wordClassDataSize = ((sortedWordClassFileNames.size()+1)/2)*4;
        // With no files the formula gives 0, so 4 padding bytes are counted; getWordData skips
        // them with two getShort calls.
        if ( sortedWordClassFileNames.size() == 0 ) {
            wordClassDataSize += 4;   // padding
        }
        numberOfTags = parser.getNumberOfTags();
        numberOfWordFeatures = parser.getNumberOfWordFeatures();
        noSuchWordParameters = parser.getNoSuchWordParameters();
        aspectFeatureMap = parser.getAspectFeatureMap();
        booleanAspectFeatureMap = parser.getBooleanAspectFeatureMap();
        numberOfAspectFeatures = parser.getNumberOfAspectFeatures();
        numberOfBooleanAspectFeatures = parser.getNumberOfBooleanAspectFeatures();

        String possiblyWonkyLanguage = parser.getLanguage();
        // Normalizes the language string before the ISO 639 lookup: "eng_uc" becomes "uen", and
        // any other six-character value ending in "_uc", such as "abc_uc", keeps only its first
        // three characters, "abc".
        if ("eng_uc".equals(possiblyWonkyLanguage)) {
            possiblyWonkyLanguage = "uen";
        } else if (possiblyWonkyLanguage.length() == 6 && possiblyWonkyLanguage.endsWith("_uc")) {
           possiblyWonkyLanguage = possiblyWonkyLanguage.substring(0,3);
        }
        language = LanguageCode.lookupByISO639(possiblyWonkyLanguage);

        noSuchWordAspectParameters = parser.getNoSuchWordAspectParameters();
        aspectDataSize = parser.getAspectDataSize();
        decoderConstraints = parser.getDecoderConstraints();
        numberOfWordClassFeatures = parser.getNumberOfWordClassFeatures();
    }

    /**
     * True as soon as any Features constant's name is a key of the non-word feature map.
     */
    public boolean hasOrthographicFeatures() {
        for ( Features featureDesc : Features.values() ) {
            NonWordFeatureInfo nonWordFeature =  getNonWordFeatureMap().get(featureDesc.name());
            if ( nonWordFeature != null ) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any tag has a feature named "TransitionFrom_" followed by that tag's name.
     */
    public boolean hasTransitionFeatures() {
        for ( int tx = 0; tx < getNumberOfTags(); tx++ ) {
            String featureName = "TransitionFrom_" + getTagInfo().getTagNames()[tx];
            NonWordFeatureInfo featInfo = getNonWordFeatureMap().get(featureName);
            if ( featInfo != null ) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any tag has a feature named "AnyWordPreviouslySeenIn_" followed by that tag's name.
     */
    public boolean hasConsistencyFeatures() {
        for ( int tx = 0; tx < getNumberOfTags(); tx++ ) {
            String featureName = "AnyWordPreviouslySeenIn_" + getTagInfo().getTagNames()[tx];
            NonWordFeatureInfo featInfo = getNonWordFeatureMap().get(featureName);
            if ( featInfo != null ) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWordClassFeatures() {
        return wordClassParameters.size() != 0;
    }

    /*
     * Get the word model data for the word. If the word is not known, the
     * no-such-word parameters are returned and every word class index is -1.
     */
    public ModelWordParameters getWordData(String word) {
        ModelWordParameters params = new ModelWordParameters();
        try {
            boolean noWordClasses = sortedWordClassFileNames.size() == 0;
            Take5Match match = modelDictionary.matchExact(word);
            // Unknown word: found stays false, yet each file still gets index -1, so callers can
            // query any sorted file name.
            if ( match == null ) {
                params.setParams(noSuchWordParameters);
                for ( String fileName : sortedWordClassFileNames ) {
                    params.addWordClassIndex(fileName, -1);
                }
                return params;
            }

            // The buffer is read relatively, so the getShort calls below consume the flags in
            // sorted file-name order.
            ByteBuffer data = match.getComplexData(wordClassDataSize + wordFeatureDataSize);
            boolean hasWordParams = true;
            for ( String fileName : sortedWordClassFileNames ) {
                // The flag's absolute value minus one is the class index and 0 means no class; a
                // negative sign marks a word without its own parameters, so -3 gives index 2 and
                // the no-such-word parameters.
                int wordClassFlag = data.getShort();
                int wordClassIndex = Math.abs(wordClassFlag);
                if ( wordClassFlag < 0 ) {
                    hasWordParams = false;
                }
                if ( wordClassIndex != 0 ) {
                    params.addWordClassIndex(fileName, wordClassIndex - 1);
                } else {
                    params.addWordClassIndex(fileName, -1);
                }
            }

            // Consumes the 4 padding bytes that fill an empty flag area.
            if ( noWordClasses ) {
                data.getShort(); // Skip over padding
                data.getShort();
            }

            if ( !hasWordParams ) {
                params.setParams(noSuchWordParameters);
            } else {
                // If odd number of wordClassFiles words, skip padding
                if ( (sortedWordClassFileNames.size() % 2) == 1) {
                    data.getShort();
                }
                FloatBuffer floats = data.asFloatBuffer();
                params.setFound(true);
                // The remaining floats form a numberOfWordFeatures by numberOfTags matrix.
                params.setParams(new FloatMatrix(numberOfWordFeatures, numberOfTags, floats));
            }
            return params;
         } catch (Take5Exception | RuntimeException e) {
            throw new RosetteRuntimeException("Malformed model", e);
        }
   }

    /**
     * Find the word class index that `lemma' refers to in `fileName'.
     * If the lemma isn't there, return -1.
     */
    public int getLemmaClassIndex(String fileName, String lemma) {
        // The file's position in the sorted list selects which flag to read.
        int fileIndex = sortedWordClassFileNames.indexOf(fileName);
        int lemmaClassIndex = -1;
        try {
            Take5Match match = modelDictionary.matchExact(lemma);
            if (match == null) {
                return -1;
            }
            ByteBuffer data = match.getComplexData(wordClassDataSize + wordFeatureDataSize);
            // Absolute read at byte fileIndex*2, so the second file reads bytes 2 and 3; unlike
            // getWordData the sign is ignored, so both -3 and 3 give class index 2, while 0 leaves
            // -1.
            short wcFlagValue = data.getShort(fileIndex*2);
            if ( wcFlagValue < 0 ) {
                lemmaClassIndex = (-wcFlagValue - 1);
            } else if ( wcFlagValue > 0 ) {
                lemmaClassIndex = wcFlagValue - 1;
            }
            return lemmaClassIndex;
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    /**
     * fileName must be a key of the word-class parameters and wordClassIndex a non-negative index
     * from getWordData or getLemmaClassIndex.
     */
    public FloatMatrix getWordClassData(String fileName, int wordClassIndex) {
        return wordClassParameters.get(fileName)[wordClassIndex];
    }

    /**
     * Builds the dictionary key for aspect data: '!', then the base character offset by
     * aspectIndex, then the aspect string, so index 3 with "foo" gives '!', base+3, "foo".
     */
    public String getAspectKey(String aspectString, int aspectIndex) {
        StringBuilder builder = new StringBuilder();
        builder.append(ASPECT_KEY_PREFIX0);
        builder.append((char)(ASPECT_KEY_PREFIX1_BASE + aspectIndex));
        builder.append(aspectString);
        return builder.toString();
    }

    public float[] getAspectData(String aspectKey) {
        try {
            Take5Match match = modelDictionary.matchExact(aspectKey);
            if ( match == null ) {
                // A missing key yields the model's no-such-word aspect parameters rather than a
                // new array.
                return noSuchWordAspectParameters;
            }
            ByteBuffer data = match.getComplexData(aspectDataSize);
            FloatBuffer floats = data.asFloatBuffer();
            // Reads one float per tag from the start of the returned data; no flag area is skipped
            // here as in getWordData.
            float[] values = new float[numberOfTags];
            for ( int tx = 0; tx < tagInfo.getNumberOfTags(); tx++ ) {
                values[tx] = floats.get();
            }
            return values;
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    public LanguageCode getLanguage() {
        return language;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public Map<String, WordFeatureInfo> getWordFeatureMap() {
        return wordFeatureMap;
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

    public Map<String, NonWordFeatureInfo> getNonWordFeatureMap() {
        return nonWordFeatureMap;
    }

    public int getNumberOfTags() {
        return numberOfTags;
    }

    public int getNumberOfWordFeatures() {
        return numberOfWordFeatures;
    }

    public Map<String, BooleanAspectFeatureInfo> getBooleanAspectFeatureMap() {
        return booleanAspectFeatureMap;
    }

    public int getNumberOfAspectFeatures() {
        return numberOfAspectFeatures;
    }

    public Map<String, AspectFeatureInfo> getAspectFeatureMap() {
        return aspectFeatureMap;
    }

    public int getNumberOfBooleanAspectFeatures() {
        return numberOfBooleanAspectFeatures;
    }

    public int getNumberOfWordClassFeatures() {
        return numberOfWordClassFeatures;
    }

    public DecoderConstraints getDecoderConstraints() {
        return decoderConstraints;
    }

    public List<String> getSortedWordClassFileNames() {
        return sortedWordClassFileNames;
    }

    public Map<String, Boolean> getWordClassFileToLemmatizationMap() {
        return wordClassFileToLemmatizationMap;
    }
}

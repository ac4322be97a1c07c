/*
 * Parses a model's XML metadata from a string with a streaming StAX reader and exposes the results
 * through getters. parse walks the document once and hands each recognized section element to an
 * initialize method, which consumes events up to that section's own end tag and fills fields.
 * Later sections read fields set by earlier ones, so tags must come before the non-word, word,
 * aspect, word-class and decoder sections, and each wordClassFeatureIndexMap must come before the
 * wordClassFeatures it describes. After the walk, postProcess merges the non-word parameters with
 * the boolean aspect indices, and only then is the parser marked initialized.
 */
package com.dorrolia.rosette.rex.apne;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xpath.XPathExpressionException;

/**
 * Read the XML model description and turn it into a bunch of other
 * structures.
 */
public class ModelXMLParser {
    static final String MISC_NAMESPACE = "urn:com.dorrolia:rex2009:model";
    /**
     * Maps each of seven tag names ending in "-S" to a fixed entity-type code; initializeTags
     * reads it with getInt, which returns 0 for names not listed here.
     */
    private static final Object2IntOpenHashMap<String> TAG_NAME_TO_NE_TYPE_MAP = new Object2IntOpenHashMap<String>();

    /**
     * Wraps a float array so that a map entry can be created once and its slots filled in place as
     * parameter elements arrive in any order.
     */
    private static class FloatArray {
        float[] floats;
    }

    static {
        TAG_NAME_TO_NE_TYPE_MAP.put("PER-S", 65536);
        TAG_NAME_TO_NE_TYPE_MAP.put("LOC-S", 196608);
        TAG_NAME_TO_NE_TYPE_MAP.put("ORG-S", 131072);
        TAG_NAME_TO_NE_TYPE_MAP.put("TTL-S", 786432);
        TAG_NAME_TO_NE_TYPE_MAP.put("FAC-S", 262144);
        TAG_NAME_TO_NE_TYPE_MAP.put("NAT-S", 720896);
        TAG_NAME_TO_NE_TYPE_MAP.put("REL-S", 655360);
    }


    /**
     * The parameters for word classes. There is one floatmatrix per word class type
     * in that word class.
     */
    private HashMap<String, FloatMatrix[]> wordClassParameters;
    /**
     * The build info, contained in the serialized file.
     */
    private String buildInfo;
    /**
     * The size of the word feature data.
     */
    private int wordFeatureDataSize;
    /**
     * The number of tags.
     */
    private int numberOfTags;
    /**
     * The number of word features.
     */
    private int numberOfWordFeatures;
    /**
     * The word feature parameters used when there is no word.
     */
    private FloatMatrix noSuchWordParameters;
    /**
     * Aspect features by name.
     */
    private Map<String, AspectFeatureInfo> aspectFeatureMap;
    /**
     * Non-word features whose names also appear in booleanAspectIndexMap, keyed by feature name
     * and filled by postProcess.
     */
    private Map<String, BooleanAspectFeatureInfo> booleanAspectFeatureMap;
    /**
     * Maps a word class feature index to the ordinal of its word class feature.
     */
    private Map<Integer, Integer> indexMap;
    /**
     * The number of aspect features.
     */
    private int numberOfAspectFeatures;
    /**
     * Set by postProcess to the size of booleanAspectFeatureMap, so it counts only boolean aspects
     * that also have non-word parameters.
     */
    private int numberOfBooleanAspectFeatures;

    /**
     * Map aspects with boolean output to their index.
     */
    private Map<String, Integer> booleanAspectIndexMap;

    /**
     * The language code.
     */
    private String language;
    /**
     * The parameters for aspects when there is no word.
     */
    private float[] noSuchWordAspectParameters;
    /**
     * The size of the aspect data.
     */
    private int aspectDataSize;
    /**
     * The decoder constraints.
     */
    private DecoderConstraints decoderConstraints;
    /**
     * The number of word class features.
     */
    private int numberOfWordClassFeatures;
    /**
     * The names of the word class files.
     */
    private List<String> wordClassFiles;
    /**
     * Per-tag parameters from nonWordParameters, keyed by feature name; each array has
     * numberOfTags slots, and a slot with no parameter element stays 0.
     */
    private Map<String, FloatArray> nonWordMap;
    /**
     * Word features by name, read from wordFeatureIndexMap.
     */
    private Map<String, WordFeatureInfo> wordFeatureMap;
    /**
     * Tag names indexed by tag number, built by initializeTags.
     */
    private TagInfo tagInfo;
    /**
     * Every non-word feature by name, built in postProcess; its boolean aspect entries are the
     * same objects held in booleanAspectFeatureMap.
     */
    private Map<String, NonWordFeatureInfo> nonWordFeatureMap;

    /**
     * Entity type per tag index: -1 for tags whose names do not end in "-S", otherwise a
     * predefined or user-defined type.
     */
    private int[] tagToEntityTypeMap;
    /**
     * True only after parse has finished every section and postProcess without an exception
     * reaching it.
     */
    private boolean initialized;
    /**
     * Whether a word class file's features carried a "_lemma" suffix, keyed by its file attribute,
     * with "" when the attribute is absent.
     */
    private Map<String, Boolean> wordClassFileToLemmatizationMap;
    /**
     * The whole XML text; parse reads it, and it is kept so getData can return it.
     */
    private final String data;


    ModelXMLParser(String data) {
        this.data = data;
    }

    /**
     * Reads the document once from start to end; any exception that reaches the catch is rethrown
     * wrapped in RosetteRuntimeException, and initialized stays false.
     */
    public void parse() {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // External entity references are not resolved while the model text is read.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(data));
            // These three collections gather entries across repeated word class sections, so they
            // are created once before the walk rather than inside the section readers.
            wordClassFiles = new ArrayList<String>();
            wordClassParameters = new HashMap<String, FloatMatrix[]>();
            wordClassFileToLemmatizationMap = new HashMap<String, Boolean>();
            int event = reader.next();
            while (event != XMLStreamReader.END_DOCUMENT) {
                switch (event) {
                    case XMLStreamReader.START_ELEMENT: {
                        // Dispatch is by local name only, so namespace prefixes are ignored;
                        // unlisted elements and all events other than start tags are skipped.
                        String element = reader.getName().getLocalPart();
                        if ("build".equals(element)) {
                            buildInfo = reader.getAttributeValue(null, "info");
                        } else if ("language".equals(element)) {
                            language = reader.getAttributeValue(null, "value");
                        } else if ("tags".equals(element)) {
                            initializeTags(reader);
                        } else if ("wordFeatureIndexMap".equals(element)) {
                            initializeWordFeatures(reader);
                        } else if ("nonWordParameters".equals(element)) {
                            initializeNonWordFeatures(reader);
                        } else if ("wordClassFeatureIndexMap".equals(element)) {
                            // File names are recorded in document order; a missing attribute is
                            // stored as "", the same key the word class readers use.
                            String fileName = reader.getAttributeValue(null, "file");
                            if (fileName == null) {
                                fileName = "";
                            }
                            wordClassFiles.add(fileName);
                            initializeWordClassFeatureIndex(reader);
                        } else if ("wordClassFeatures".equals(element)) {
                            initializeWordClassFeatures(reader);
                        } else if ("aspectIndexMap".equals(element)) {
                            initializeAspectFeatures(reader);
                        } else if ("booleanAspectIndexMap".equals(element)) {
                            initializeBooleanAspectIndexMap(reader);
                        } else if ("decoderConstraints".equals(element)) {
                            initializeDecoderConstraints(reader);
                        }
                        break;
                    }
                    default:
                }
                // Each section reader stops on its own end tag, so this call moves past that tag
                // before dispatch resumes.
                event = reader.next();
            }
            // Runs after the walk because it needs both nonWordParameters and
            // booleanAspectIndexMap to have been read.
            postProcess();
            initialized = true;
        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
    }

    /**
     * Maps boolean aspect names to their index from feature children; a later duplicate name
     * overwrites the earlier index, and non-numeric index text throws NumberFormatException, which
     * is wrapped.
     */
    private void initializeBooleanAspectIndexMap(XMLStreamReader reader) {
        booleanAspectIndexMap = new HashMap<String, Integer>();
        try {
            int event;
            // Loops until the END_ELEMENT named booleanAspectIndexMap; end tags of nested feature
            // elements do not stop it.
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("feature")) {
                            String indexStr = reader.getAttributeValue(null, "index");
                            int index = Integer.parseInt(indexStr);
                            String name = reader.getAttributeValue(null, "name");
                            booleanAspectIndexMap.put(name, index);
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("booleanAspectIndexMap"));
        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
    }

    /**
     * Collects per-tag weights for each named non-word feature and needs numberOfTags from the
     * tags section. With four tags, a parameter with tag 2 and value 0.5 creates a four-slot array
     * for its name if none exists and sets slot 2 to 0.5; a tag of four or more throws
     * ArrayIndexOutOfBoundsException, which is wrapped.
     */
    private void initializeNonWordFeatures(XMLStreamReader reader) throws XPathExpressionException {
        nonWordMap = new HashMap<String, FloatArray>();
        try {
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("parameter")) {
                            String tagStr = reader.getAttributeValue(null, "tag");
                            int tag = Integer.parseInt(tagStr);
                            String valueStr = reader.getAttributeValue(null, "value");
                            float value = Float.parseFloat(valueStr);
                            String name = reader.getAttributeValue(null, "name");
                            FloatArray values = nonWordMap.get(name);
                            if (values == null) {
                                float[] valueArray = new float[numberOfTags];
                                values = new FloatArray();
                                values.floats = valueArray;
                                nonWordMap.put(name, values);
                            }
                            values.floats[tag] = value;
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("nonWordParameters"));


        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
    }

    /**
     * Splits the non-word entries. Names that also appear in booleanAspectIndexMap become
     * BooleanAspectFeatureInfo with that index and go into both maps; the rest become plain
     * NonWordFeatureInfo in nonWordFeatureMap only. A boolean aspect name with no non-word
     * parameters produces no entry.
     */
    private void postProcess() {
        nonWordFeatureMap = new HashMap<String, NonWordFeatureInfo>();
        booleanAspectFeatureMap = new HashMap<String, BooleanAspectFeatureInfo>();
        NonWordFeatureInfo nwfi;
        for (Map.Entry<String, FloatArray> entry : nonWordMap.entrySet()) {
            Integer booleanAspectIndex = booleanAspectIndexMap.get(entry.getKey());
            if (booleanAspectIndex != null) {
                BooleanAspectFeatureInfo booleanAspectFeatureInfo =
                        new BooleanAspectFeatureInfo(entry.getKey(), booleanAspectIndex, entry.getValue().floats);
                nwfi = booleanAspectFeatureInfo;
                booleanAspectFeatureMap.put(entry.getKey(), booleanAspectFeatureInfo);
            } else {
                nwfi = new NonWordFeatureInfo(entry.getKey(), entry.getValue().floats);
            }

            nonWordFeatureMap.put(entry.getKey(), nwfi);
        }
        numberOfBooleanAspectFeatures = booleanAspectFeatureMap.size();
    }

    /**
     * Reads aspect features by name with their index. A parse error here is printed and not
     * rethrown, so the sizes below are computed from whatever features were read before it.
     */
    private void initializeAspectFeatures(XMLStreamReader reader) {
        aspectFeatureMap = new HashMap<String, AspectFeatureInfo>();
        try {
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("feature")) {
                            String indexStr = reader.getAttributeValue(null, "index");
                            int index = Integer.parseInt(indexStr);
                            String name = reader.getAttributeValue(null, "name");
                            AspectFeatureInfo afi = new AspectFeatureInfo(name, index);
                            aspectFeatureMap.put(name, afi);
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("aspectIndexMap"));

        } catch (Exception ex) {
            System.out.println("Error processing aspect index map."
                    + ex.getMessage());
            ex.printStackTrace();
        }

        // Four bytes per float and one float per aspect per tag, so five aspects and ten tags give
        // 200 bytes; the no-word array holds numberOfTags zeros.
        numberOfAspectFeatures = aspectFeatureMap.size();
        aspectDataSize = numberOfAspectFeatures
                * numberOfTags * Float.BYTES;
        noSuchWordAspectParameters = new float[numberOfTags];
    }

    /**
     * Reads word features by name and index; like initializeAspectFeatures, it prints a parse
     * error and continues.
     */
    private void initializeWordFeatures(XMLStreamReader reader) {
        wordFeatureMap = new HashMap<String, WordFeatureInfo>();
        try {
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("feature")) {
                            String indexStr = reader.getAttributeValue(null, "index");
                            int index = Integer.parseInt(indexStr);
                            String name = reader.getAttributeValue(null, "name");
                            WordFeatureInfo wfi = new WordFeatureInfo(name, index);
                            wordFeatureMap.put(name, wfi);
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("wordFeatureIndexMap"));

        } catch (Exception ex) {
            System.out.println("Error processing word feature index mapping."
                    + ex.getMessage());
            ex.printStackTrace();
        }
        numberOfWordFeatures = wordFeatureMap.size();
        // Three word features and seven tags give 4 * 7 * 3 = 84 bytes; the no-word matrix has one
        // row per feature and one column per tag.
        wordFeatureDataSize = Float.BYTES * numberOfTags * numberOfWordFeatures;
        noSuchWordParameters = new FloatMatrix(numberOfWordFeatures, numberOfTags);
    }

    /**
     * Maps each feature index of one word class file to the ordinal of its WordClassFeatures
     * constant. It replaces indexMap and numberOfWordClassFeatures, which the wordClassFeatures
     * section that follows then uses.
     */
    private void initializeWordClassFeatureIndex(XMLStreamReader reader) {
        indexMap = new HashMap<Integer, Integer>();
        String fileName;
        boolean isLemmatized = false;
        try {
            fileName = reader.getAttributeValue(null, "file");
            if (fileName == null) {
                fileName = "";
            }
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("feature")) {
                            String indexStr = reader.getAttributeValue(null, "index");
                            int index = Integer.parseInt(indexStr);
                            String name = reader.getAttributeValue(null, "name");
                            // Check for _lemma first, then underscore.
                            if (name.contains("_lemma")) {
                                isLemmatized = true;
                                name = name.replace("_lemma", "");
                            }
                            // After "_lemma" is removed, everything from the first remaining
                            // underscore is dropped, so "A_lemma_2" becomes "A" and marks the file
                            // lemmatized, while "A_2" becomes "A".
                            if (name.contains("_")) {
                                name = name.split("_")[0];
                            }
                            // valueOf needs an exact constant name and throws
                            // IllegalArgumentException otherwise, which the catch wraps.
                            WordClassFeatures enumItem = WordClassFeatures.valueOf(name);
                            if (enumItem == null) {
                                throw new RosetteRuntimeException("Undefined word class feature " + name);
                            }
                            indexMap.put(index, enumItem.ordinal());
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("wordClassFeatureIndexMap"));
        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
        // One lemmatized feature name is enough to mark the whole file as lemmatized.
        wordClassFileToLemmatizationMap.put(fileName, isLemmatized);
        numberOfWordClassFeatures = indexMap.size();
        // Indices must run without gaps from 0: with indices 0, 1 and 3 the size is 3, index 2 is
        // absent, and this throws.
        for (int x = 0; x < indexMap.size(); x++) {
            if (indexMap.get(x) == null) {
                throw new RosetteRuntimeException("Missing word class feature at index." + x);
            }
        }
    }

    /**
     * Builds one matrix per class number for a word class file. It uses indexMap and
     * numberOfWordClassFeatures from the preceding index section and numberOfTags from the tags
     * section.
     */
    private void initializeWordClassFeatures(XMLStreamReader reader) {
        Map<Integer, FloatMatrix> datamap = new HashMap<Integer, FloatMatrix>();
        String fileName;
        try {
            fileName = reader.getAttributeValue(null, "file");
            if (fileName == null) {
                fileName = "";
            }
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("class")) {
                            String numberStr = reader.getAttributeValue(null, "number");
                            int number = Integer.parseInt(numberStr);
                            String values = reader.getAttributeValue(null, "values");
                            FloatMatrix params = new FloatMatrix(numberOfWordClassFeatures, numberOfTags);
                            String[] valuesItems = values.split(",");
                            for (int tagIndex = 0; tagIndex < numberOfTags; tagIndex++) {
                                for (int featureIndex = 0; featureIndex < numberOfWordClassFeatures; featureIndex++) {
                                    // Values are feature-major: with three tags, feature 1 at tag
                                    // 2 is item 1 * 3 + 2 = 5. Rows are addressed by the enum
                                    // ordinal from indexMap, not by the file's feature index.
                                    String paramString = valuesItems[featureIndex * numberOfTags + tagIndex];
                                    float param = Float.parseFloat(paramString);
                                    int localFeatureIndex = indexMap.get(featureIndex);
                                    params.set(localFeatureIndex, tagIndex, param);
                                }
                            }
                            datamap.put(number, params);
                        }
                        break;
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("wordClassFeatures"));
        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
        // Class numbers become array positions 0 to size-1; a number outside that range is left
        // out, and the slot it leaves open is null.
        FloatMatrix[] wordClassParametersSingle = new FloatMatrix[datamap.size()];
        for (int i = 0; i < wordClassParametersSingle.length; i++) {
            wordClassParametersSingle[i] = datamap.get(i);
        }
        // Stored under the file attribute, "" when absent; a repeated file name replaces the
        // earlier array.
        wordClassParameters.put(fileName, wordClassParametersSingle);
    }

    /**
     * Builds DecoderConstraints from child elements and needs numberOfTags from the tags section.
     * Here token 0 is given only tag 0, and allTags holds every tag except 0.
     */
    private void initializeDecoderConstraints(XMLStreamReader reader) {
        int[] startTags = { 0 };
        int[] allTagsForToken0 = { 0 };
        int[][] possibleSuccessors = new int[numberOfTags][];
        int[][] possiblePredecessors = new int[numberOfTags][];
        decoderConstraints = new DecoderConstraints();
        decoderConstraints.setAllTagsForToken0(allTagsForToken0);
        // With four tags, allTags is {1, 2, 3}.
        int[] allTags = new int[getNumberOfTags() - 1];
        for (int x = 1; x < getNumberOfTags(); x++) {
            allTags[x - 1] = x;
        }
        try {
            int event;
            do {
                event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT: {
                        String tag = reader.getName().getLocalPart();
                        if ("startTags".equals(tag)) {
                            startTags = getValueList(reader.getAttributeValue(null, "value"));
                            decoderConstraints.setStartTags(startTags);
                        } else if ("continueTags".equals(tag)) {
                            int[] continueTags = getValueList(reader.getAttributeValue(null, "value"));
                            decoderConstraints.setContinueTags(continueTags);
                        } else if ("genericTags".equals(tag)) {
                            int[] genericTags = getValueList(reader.getAttributeValue(null, "value"));
                            decoderConstraints.setGenericTags(genericTags);
                        } else if ("allTagsForToken1".equals(tag)) {
                            int[] allTagsForToken1 = getValueList(reader.getAttributeValue(null, "value"));
                            decoderConstraints.setAllTagsForToken1(allTagsForToken1);
                        } else if ("possibleSuccessors".equals(tag)) {
                            // Each element gives the list for one tag number; a tag with no
                            // element keeps a null list, and a tag number of numberOfTags or more
                            // throws.
                            int tagNumber = Integer.parseInt(reader.getAttributeValue(null, "tag"));
                            possibleSuccessors[tagNumber] = getValueList(reader.getAttributeValue(null, "value"));
                        } else if ("possiblePredecessors".equals(tag)) {
                            int tagNumber = Integer.parseInt(reader.getAttributeValue(null, "tag"));
                            possiblePredecessors[tagNumber] = getValueList(reader.getAttributeValue(null, "value"));
                        }
                        break;
                    }
                    default:
                }
            } while (event != XMLStreamReader.END_ELEMENT
                    || !reader.getName().getLocalPart().equals("decoderConstraints"));
            // The successor, predecessor and all-tag lists are set once, after the loop has read
            // every per-tag element.
            decoderConstraints.setPossibleSuccessors(possibleSuccessors);
            decoderConstraints.setPossiblePredecessors(possiblePredecessors);
            decoderConstraints.setAllTags(allTags);
        } catch (Exception ex) {
            throw new RosetteRuntimeException("Exception reading model metadata; please report to Basis Technology", ex);
        }
    }

    /**
     * Parses comma-separated integers, so "3,5,7" becomes {3, 5, 7}; an empty string or an empty
     * item throws NumberFormatException, and a null list throws NullPointerException.
     */
    private int[] getValueList(String list) {
        String[] splitList = list.split(",");
        int[] intList = new int[splitList.length];
        for (int i = 0; i < splitList.length; i++) {
            intList[i] = Integer.parseInt(splitList[i]);
        }
        return intList;
    }

    /**
     * Reads tag name and index pairs, then builds TagInfo, numberOfTags and tagToEntityTypeMap.
     * Parse errors are printed and not rethrown, so the later steps use whatever pairs were read.
     */
    private void initializeTags(XMLStreamReader reader) {
        class Pair {
            private final String name;
            private final int index;
            Pair(String name, int index) {
                this.name = name;
                this.index = index;
            }
            public String getName() {
                return name;
            }
            public int getIndex() {
                return index;
            }
        };
        List<Pair> tagNames = new ArrayList<Pair>();
        // Starts at 0, so the arrays below have at least one slot even when there are no tag
        // elements.
        int maxValue = 0;
        try {
            while (true) {
                int event = reader.next();
                switch (event) {
                    case XMLStreamReader.START_ELEMENT:
                        if (reader.getName().getLocalPart().equals("tag")) {
                            String name = reader.getAttributeValue(null, "name");
                            String value = reader.getAttributeValue(null, "index");
                            int intValue = Integer.parseInt(value);
                            if (intValue > maxValue) {
                                maxValue = intValue;
                            }
                            Pair p = new Pair(name, intValue);
                            tagNames.add(p);
                        }
                        break;
                    default:
                }
                if (event == XMLStreamReader.END_ELEMENT
                        && reader.getName().getLocalPart().equals("tags")) {
                    break;
                }
            }
        } catch (Exception ex) {
            System.out.println("Error processing tags." + ex.getMessage());
            ex.printStackTrace();
        }


        // Sized by the largest index, not by the count, so unlisted indices stay null: tags at 0
        // and 2 give three slots with slot 1 null. A repeated index keeps the last name.
        String[] tagArray = new String[maxValue + 1];
        for (Pair p : tagNames) {
            tagArray[p.index] = p.name;
        }

        tagInfo = new TagInfo(tagArray);
        numberOfTags = tagInfo.getNumberOfTags();
        tagToEntityTypeMap = new int[maxValue + 1];
        Arrays.fill(tagToEntityTypeMap, -1);
        // tags without a predefined type get consecutive user-defined types
        int userDefinedType = 268435456;
        for (Pair p : tagNames) {
            if (p.name.endsWith("-S")) {
                int type = TAG_NAME_TO_NE_TYPE_MAP.getInt(p.name);
                // The first such user-defined type is 268435457 and the second 268435458; tags not
                // ending in "-S" keep -1.
                tagToEntityTypeMap[p.index] = type == 0 ? ++userDefinedType : type;
            }
        }
    }

    /**
     * Keyed by word class file attribute, "" when absent; each array is indexed by class number.
     */
    public HashMap<String, FloatMatrix[]> getWordClassParameters() {
        return wordClassParameters;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public int getWordFeatureDataSize() {
        return wordFeatureDataSize;
    }

    public int getNumberOfTags() {
        return numberOfTags;
    }

    public int getNumberOfWordFeatures() {
        return numberOfWordFeatures;
    }

    public FloatMatrix getNoSuchWordParameters() {
        return noSuchWordParameters;
    }

    public Map<String, AspectFeatureInfo> getAspectFeatureMap() {
        return aspectFeatureMap;
    }

    public Map<String, BooleanAspectFeatureInfo> getBooleanAspectFeatureMap() {
        return booleanAspectFeatureMap;
    }

    /**
     * Holds the mapping from the last wordClassFeatureIndexMap section read.
     */
    public Map<Integer, Integer> getIndexMap() {
        return indexMap;
    }

    public int getNumberOfAspectFeatures() {
        return numberOfAspectFeatures;
    }

    public int getNumberOfBooleanAspectFeatures() {
        return numberOfBooleanAspectFeatures;
    }

    public Map<String, Integer> getBooleanAspectIndexMap() {
        return booleanAspectIndexMap;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Null until an aspectIndexMap section has been read.
     */
    public float[] getNoSuchWordAspectParameters() {
        return noSuchWordAspectParameters;
    }

    public int getAspectDataSize() {
        return aspectDataSize;
    }

    public DecoderConstraints getDecoderConstraints() {
        return decoderConstraints;
    }

    /**
     * Count from the last word class index section read.
     */
    public int getNumberOfWordClassFeatures() {
        return numberOfWordClassFeatures;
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

    public int[] getTagToEntityTypeMap() {
        return tagToEntityTypeMap;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getData() {
        return data;
    }

    public List<String> getWordClassFiles() {
        return wordClassFiles;
    }

    public Map<String, Boolean> getWordClassFileToLemmatizationMap() {
        return wordClassFileToLemmatizationMap;
    }
}

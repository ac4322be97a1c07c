/*
 * Builds a map from base tag names to entity type labels, then walks a per-token tag sequence and
 * groups each run of a start tag plus continue tags into an Entity appended to the caller's list.
 * The constructor seeds eight fixed abbreviations, then adds each model tag's base name as its own
 * label unless the key is already present. All mapTags overloads end in the six-argument form: the
 * DecoderResults form passes per-token confidences, while the five-argument form passes null, so
 * every entity it emits gets confidence -1. An open run is closed by a new start tag, a NONE tag,
 * or the end of the sequence.
 */
package com.dorrolia.rosette.rex;

import com.google.common.collect.Maps;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.rex.apne.DecoderResults;
import com.dorrolia.rosette.rex.apne.Model;

import java.util.List;
import java.util.Map;

/**
 *
 * Transform intermediate raw entity results (subset of NER output) into final
 * NER output.
 */

final class TagToLabelMapper {
	private static final String STATISTICAL_SOURCE = "statistical";
	private static final String STATISTICAL_SUBSOURCE = "";

    private Map<String, String> tagToLabelMap;

    public TagToLabelMapper(Model model) {
        tagToLabelMap = Maps.newHashMap();

        // adding default mapping
        tagToLabelMap.put("PER", "PERSON");
        tagToLabelMap.put("ORG", "ORGANIZATION");
        tagToLabelMap.put("LOC", "LOCATION");
        tagToLabelMap.put("FAC", "FACILITY");
        tagToLabelMap.put("NAT", "NATIONALITY");
        tagToLabelMap.put("REL", "RELIGION");
        tagToLabelMap.put("TTL", "TITLE");
        tagToLabelMap.put("PRO", "PRODUCT");

        // Model tags ending in "-S" add their base name, "-C" tags are skipped because they share
        // that base, and any other tag (such as NONE) maps to itself; for example "GPE-S" adds GPE
        // to GPE, while PER keeps its seeded PERSON label.
        if (model != null && model.getTagInfo() != null) {
            for (String tag : model.getTagInfo().getTagNames()) {
                if (isStartTag(tag)) {
                    if (!tagToLabelMap.containsKey(baseTagName(tag))) {
                        tagToLabelMap.put(baseTagName(tag), baseTagName(tag));
                    }
                } else if (!isContinueTag(tag)) {
                    if (!tagToLabelMap.containsKey(tag)) {
                        tagToLabelMap.put(tag, tag);
                    }
                }
            }
        }
    }

    static boolean isStartTag(String tag) {
        return tag.endsWith("-S");
    }

    static boolean isContinueTag(String tag) {
        return tag.endsWith("-C");
    }

    static boolean isNoneTag(String tag) {
        return "NONE".equals(tag);
    }

    /**
     * Takes everything before the last dash, so "PER-S" gives "PER"; a tag with no dash makes
     * lastIndexOf return -1 and substring throws StringIndexOutOfBoundsException.
     */
    static String baseTagName(String tag) {
        return tag.substring(0, tag.lastIndexOf('-'));
    }




    void mapTags(List<Token> tokens, int[] startOffsets,
            int[] endOffsets, DecoderResults decoderResults,
            List<Entity> entities) {

        float[] confidenceValues = decoderResults.getTokenConfidenceValues();

        mapTags(tokens, startOffsets, endOffsets, decoderResults.getTags(), entities, confidenceValues);
    }

    void mapTags(List<Token> tokens, int[] startOffsets,
                 int[] endOffsets, String[] tags, List<Entity> entities) {
        mapTags(tokens, startOffsets, endOffsets, tags, entities, null);
    }

    void mapTags(List<Token> tokens, int[] startOffsets, 
    		int[] endOffsets, String[] tags , List<Entity> entities,
                 float[] confidenceValues) {

        // These checks run only with assertions enabled; the offset arrays may be longer than the
        // tag array but not shorter.
        assert tags.length == tokens.size();
        assert tags.length <= startOffsets.length;
        assert tags.length <= endOffsets.length;

        int start = 0;
        int end = 0;
        String type = null;
        StringBuilder normalizedEntity = new StringBuilder();
        int i = 0;
        // Stays -1 for every entity when no confidence values are supplied.
        float confidence = -1;
        for (; i < tags.length; ++i) {
            String tag = tags[i];
            if (isStartTag(tag)) {
                if (type != null) {
                    // The open entity ends at the previous token's end offset, so two back-to-back
                    // start tags give two adjacent entities; at index 0 type is still null, so i -
                    // 1 is never -1 here.
                    end = endOffsets[i - 1];
                    Entity ned = getEntity(start, end, type, normalizedEntity.toString(), confidence);
                    entities.add(ned);
                    normalizedEntity.delete(0, normalizedEntity.length());
                }

                start = startOffsets[i];
                type = tagToLabelMap.get(baseTagName(tag));
                if (confidenceValues != null) {
                    confidence = confidenceValues[i];
                }

                // An unknown base name aborts the whole call, even though start and confidence
                // were already overwritten.
                if (type == null) {
                    throw new RosetteRuntimeException("invalid tag:" + tag);
                }

                normalizedEntity.append(tokens.get(i).getText());
            } else if (isContinueTag(tag)) {
                // A continue tag with no open entity, at index 0 or right after NONE, throws; this
                // also guarantees that endOffsets[i - 1] below is in range.
                if (type == null) {
                    throw new RosetteRuntimeException(
                            "invalid continue tag in sequence: " + tag);
                }
                // separate tokens with a space only when there is a gap between them
                if ((startOffsets[i] - endOffsets[i - 1]) > 0) {
                    normalizedEntity.append(' ');
                }
                normalizedEntity.append(tokens.get(i).getText());
                if (confidenceValues != null) {
                    // Entity confidence is the minimum over its tokens, so tokens scored 0.9, 0.6
                    // and 0.8 give 0.6.
                    confidence = Math.min(confidence, confidenceValues[i]);
                }
            } else if (isNoneTag(tag)) {
                if (type != null) {
                    end = endOffsets[i - 1];
                    Entity ned = getEntity(start, end, type, normalizedEntity.toString(), confidence);
                    entities.add(ned);
                    normalizedEntity.delete(0, normalizedEntity.length());
                }
                // Clearing the type makes a following continue tag throw, and resetting confidence
                // means the next entity starts from its own start token.
                type = null;
                confidence = -1;
           } else {
	            throw new RosetteRuntimeException("invalid tag:" + tag);
           }
        }

        // Closes the last run; with an empty tag array i stays 0 and type stays null, so
        // endOffsets[-1] is never read.
        if (type != null) {
            end = endOffsets[i - 1];
            Entity ned = getEntity(start, end, type, normalizedEntity.toString(), confidence);
            entities.add(ned);
        }
    }

 
    /**
     * The raw and normalized text are set to the same space-joined string, with the source fixed
     * to "statistical" and an empty subsource.
     */
    private Entity getEntity(int start, int end, String type, String entityString, float confidence) {
        Entity ned = new Entity();
        ned.setStartOffset(start);
        ned.setEndOffset(end);
        ned.setEntityType(type);
        ned.setRawEntity(entityString);
        ned.setNormalizedEntity(entityString);
        
        ned.setSource(STATISTICAL_SOURCE);
        ned.setSubsource(STATISTICAL_SUBSOURCE);
        
        ned.setConfidence(confidence);
        return ned;
    }

}

package com.dorrolia.rosette.rex;

import com.google.common.collect.Maps;
import com.dorrolia.rosette.rex.apne.Model;
import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to collect entity types supported by the provided models.
 */
class EntityTypeSurvey {
    final String regexLabel = "regex";
    final String gazetteerLabel = "gazetteer";
    final String statisticalLabel = "statistical";
    /**
     * Maps model tag base names to reported entity type labels.
     */
    private final Map<String, String> tagToLabelMap;
    private Map<LanguageCode, ProcessorToLabelMap> entityTypeMap = Maps.newHashMap();

    EntityTypeSurvey() {
        this.tagToLabelMap = Maps.newHashMap();
        // These are the tag names used in models for the Entity Extractor.
        // NONE and --NULL-- are disregarded.
        this.tagToLabelMap.put("PER", "PERSON");
        this.tagToLabelMap.put("ORG", "ORGANIZATION");
        this.tagToLabelMap.put("LOC", "LOCATION");
        this.tagToLabelMap.put("FAC", "FACILITY");
        this.tagToLabelMap.put("NAT", "NATIONALITY");
        this.tagToLabelMap.put("REL", "RELIGION");
        this.tagToLabelMap.put("TTL", "TITLE");
        this.tagToLabelMap.put("PRO", "PRODUCT");
    }

    private String baseTagName(String tag) {
        // Drop everything from the last '-' on, so that all position variants
        // of a tag map to the same base tag name.
        // The mapping defined in the constructor restricts the set of
        // entity types that this can return, anyway.
        return tag.substring(0, tag.lastIndexOf('-'));
    }

    private Set<String> getEntityTypeSet(LanguageCode lang, String processor) {
        // Creates the per-language and per-processor containers on first use, so callers always
        // get a live set.
        if (!this.entityTypeMap.containsKey(lang)) {
            this.entityTypeMap.put(lang, new ProcessorToLabelMap());
        }
        ProcessorToLabelMap map = this.entityTypeMap.get(lang);

        if (!map.containsKey(processor)) {
            map.put(processor, new HashSet<String>());
        }
        return map.get(processor);
    }

    public Map<LanguageCode, ProcessorToLabelMap> getResults() {
        return this.entityTypeMap;
    }

    public EntityTypeSurvey addModel(Model model) {
        Set<String> entityTypes = this.getEntityTypeSet(model.getLanguage(), statisticalLabel);

        for (String tag : model.getTagInfo().getTagNames()) {
            if (!"NONE".equals(tag) && !"--NULL--".equals(tag)) {
                // A base tag missing from tagToLabelMap adds null to the set.
                entityTypes.add(this.tagToLabelMap.get(baseTagName(tag)));
            }
        }

        return this;
    }

    public EntityTypeSurvey addRules(List<RuleSet> rules) {
        for (RuleSet ruleSet : rules) {
            // Regex and gazetteer types are recorded under separate processor labels, even for the
            // same language.
            for (LanguageCode lang : ruleSet.getRegularExpressionLanguages()) {
                Set<String> entityTypes = this.getEntityTypeSet(lang, regexLabel);
                entityTypes.addAll(ruleSet.getKnownEntityTypes(lang));
            }
            for (LanguageCode lang : ruleSet.getGazetteerLanguages()) {
                Set<String> entityTypes = this.getEntityTypeSet(lang, gazetteerLabel);
                entityTypes.addAll(ruleSet.getKnownEntityTypes(lang));
            }
        }

        return this;
    }
}

/*
 * Records which kinds of processing cover each language: regex and gazetteer languages come from
 * rule sets, and statistical languages from LanguageInfo sets. The add methods can be called
 * repeatedly and only grow three enum sets, which getResults then turns into a map from each
 * covered language to its labels.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

class LanguageSurvey {

    final String regexLabel = "regex";
    final String gazetteerLabel = "gazetteer";
    final String statisticalLabel = "statistical";

    private EnumSet<LanguageCode> statisticalLanguages;
    private EnumSet<LanguageCode> gazetteerLanguages;
    private EnumSet<LanguageCode> regexLanguages;

    public LanguageSurvey() {
        statisticalLanguages = EnumSet.noneOf(LanguageCode.class);
        gazetteerLanguages = EnumSet.noneOf(LanguageCode.class);
        regexLanguages = EnumSet.noneOf(LanguageCode.class);
    }

    /**
     * Only the language is kept, so case-sensitive and case-insensitive entries for one language
     * count once.
     */
    public void addStatisticalLanguages(Set<LanguageInfo> languages) {
        for (LanguageInfo language : languages) {
            statisticalLanguages.add(language.language);
        }
    }

    public void addRuleSets(RuleSet... ruleSets) {
        for (RuleSet r : ruleSets) {
            gazetteerLanguages.addAll(r.getGazetteerLanguages());
            regexLanguages.addAll(r.getRegularExpressionLanguages());
        }
    }

    /**
     * Labels keep the fixed order regex, gazetteer, statistical, so a language with only gazetteer
     * and statistical coverage maps to [gazetteer, statistical]. Keys follow enum order, and each
     * call builds a new map.
     */
    public EnumMap<LanguageCode, List<String>> getResults() {
        EnumMap<LanguageCode, List<String>> map = new EnumMap<LanguageCode, List<String>>(LanguageCode.class);
        for (LanguageCode lang : regexLanguages) {
            map.put(lang, new ArrayList<String>());
            map.get(lang).add(regexLabel);
        }
        for (LanguageCode lang : gazetteerLanguages) {
            if (!map.containsKey(lang)) {
                map.put(lang, new ArrayList<String>());
            }
            map.get(lang).add(gazetteerLabel);
        }
        for (LanguageCode lang : statisticalLanguages) {
            if (!map.containsKey(lang)) {
                map.put(lang, new ArrayList<String>());
            }
            map.get(lang).add(statisticalLabel);
        }
        return map;
    }

}

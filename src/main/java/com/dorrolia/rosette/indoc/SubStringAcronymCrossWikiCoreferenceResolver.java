package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;

/**
 * If a new entity's tokens are a substring of an existing entity and has case normalized tokens
 * that match it, or if it is chain with a crosswiki alias. or if it is an acronym match, then they are chained together.
 */
public class SubStringAcronymCrossWikiCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * Uses the same three types as SubStringAcronymCoreferenceResolver, plus a crosswiki alias
     * rule that needs its file to exist at construction.
     */
    public SubStringAcronymCrossWikiCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON", "ORGANIZATION", "LOCATION")),
                new CrossWikiChainingRule(getDictionaryPath()),
                new AcronymChainingRule()));
    }

    /**
     * Reads gcoref.crosswiki_path or the default, and throws naming the property if the file is
     * absent.
     */
    private static File getDictionaryPath() {
        String propName = "gcoref.crosswiki_path";
        File file = new File(System.getProperty(propName, "/basis/oak/r-and-d/kb-aliases/basis-crosswiki-dictionary-all.txt"));
        if (!file.exists()) {
            throw new RuntimeException(
                    String.format("Cannot find file: %s; try setting system property %s", file.getPath(), propName));
        }
        return file;
    }
}

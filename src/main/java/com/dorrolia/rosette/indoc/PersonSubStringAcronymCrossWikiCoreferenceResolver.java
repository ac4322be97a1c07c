package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;

/**
 * If a new entity's tokens are a substring of an existing entity, is a person type, and has case normalized tokens
 * that match it, or if it is chain with a crosswiki alias. or if it is an acronym match, then they are chained together.
 */
public final class PersonSubStringAcronymCrossWikiCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * The dictionary file must exist when the resolver is constructed; otherwise the constructor
     * throws.
     */
    public PersonSubStringAcronymCrossWikiCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON")),
                new CrossWikiChainingRule(getDictionaryPath()),
                new AcronymChainingRule()));
    }

    /**
     * The path comes from the system property gcoref.crosswiki_path if it is set, otherwise from
     * the fixed default. Only existence is checked, not readability.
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

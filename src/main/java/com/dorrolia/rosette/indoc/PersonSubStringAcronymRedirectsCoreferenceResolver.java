package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;

/**
 * If a new entity's tokens are a substring of an existing entity, is a person type, and has case normalized tokens
 * that match it, or if it is chain with a redirect. or if it is an acronym match, then they are chained together.
 */
public final class PersonSubStringAcronymRedirectsCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * The redirects file is loaded through CrossWikiChainingRule, so it is expected to use the
     * same format as the crosswiki dictionary.
     */
    public PersonSubStringAcronymRedirectsCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON")),
                new CrossWikiChainingRule(getRedirectsPath()),
                new AcronymChainingRule()));
    }

    /**
     * The path comes from gcoref.redirects_path or the default, and must exist when the resolver
     * is constructed.
     */
    private static File getRedirectsPath() {
        String propName = "gcoref.redirects_path";
        File file = new File(System.getProperty(propName, "/basis/oak/r-and-d/kb-aliases/all-redirects.txt"));
        if (!file.exists()) {
            throw new RuntimeException(
                    String.format("Cannot find file: %s; try setting system property %s", file.getPath(), propName));
        }
        return file;
    }
}

package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;

/**
 * If a new entity's tokens are a substring of an existing entity and has case normalized tokens
 * that match it, or if it is chain with a redirect. or if it is an acronym match, then they are chained together.
 */
public class SubStringAcronymRedirectsCoreferenceResolver extends BaseCoreferenceResolver {
    /**
     * The same as the crosswiki variant, but the alias rule is loaded from the redirects file.
     */
    public SubStringAcronymRedirectsCoreferenceResolver() {
        super(Lists.newArrayList(
                new SubStringChainingRule(Sets.newHashSet("PERSON", "ORGANIZATION", "LOCATION")),
                new CrossWikiChainingRule(getRedirectsPath()),
                new AcronymChainingRule()));
    }

    /**
     * Reads gcoref.redirects_path or the default, and throws naming the property if the file is
     * absent.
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

package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;

import java.io.File;

/**
 * If two tokens are known redirects of each other then they are chained together.
 * No substring or anything else.
 */
public class RedirectsCoreferenceResolver extends BaseCoreferenceResolver {

    /**
     * Only alias lookups chain here, with no substring or acronym rule; construction fails if the
     * redirects file is missing.
     */
    public RedirectsCoreferenceResolver() {
        super(Lists.newArrayList(
                new CrossWikiChainingRule(getRedirectsPath())));
    }

    /**
     * The same property and default as the other redirects resolvers, so one setting configures
     * them all.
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

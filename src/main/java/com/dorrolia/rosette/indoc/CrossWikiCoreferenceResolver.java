/*
 * Builds a resolver whose only chaining rule is the cross-wiki alias rule. The dictionary file
 * comes from a system property, falling back to a fixed default path.
 */
package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;

import java.io.File;

/**
 * Resolves entity mentions using the cross-wiki alias dictionary chaining rule.
 */
public class CrossWikiCoreferenceResolver extends BaseCoreferenceResolver {

    /**
     * Constructor. Uses default cross-wiki chaining rule.
     */
    public CrossWikiCoreferenceResolver() {
        super(Lists.newArrayList(new CrossWikiChainingRule(getDictionaryPath())));
    }

    private static File getDictionaryPath() {
        final String propName = "gcoref.crosswiki_path";
        File file = new File(System.getProperty(propName,
                "/opt/kb-aliases/crosswiki-dictionary-all.txt"));
        // Checking here makes a missing dictionary fail at construction, with the property name in
        // the message, before any document is resolved.
        if (!file.exists()) {
            throw new RuntimeException(String.format(
                    "Cannot find file: %s; try setting system property %s", file.getPath(), propName));
        }
        return file;
    }
}

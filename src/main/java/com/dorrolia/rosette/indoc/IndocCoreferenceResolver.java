package com.dorrolia.rosette.indoc;

import com.dorrolia.rosette.dm.AnnotatedText;

/**
 * Generic interface for a coreference resolver.
 * 
 */
public interface IndocCoreferenceResolver {

    /**
     * Resolve entities in a single document.
     * 
     * @param text
     *            an input AnnotatedText
     * @param includeAllTypes
     *            true to link entities of all types, false to suppress links to or from less-interesting entity types
     * @return an AnnotatedText with the same contents as the input, but with new information added linking entities
     */
    AnnotatedText resolve(AnnotatedText text, boolean includeAllTypes);
}

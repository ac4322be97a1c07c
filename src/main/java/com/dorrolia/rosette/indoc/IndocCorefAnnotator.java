package com.dorrolia.rosette.indoc;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;

/**
 * Annotator that composes an {@link AnnotatedText} with co-reference chain IDs.
 * 
 */
public class IndocCorefAnnotator implements Annotator {

    /**
     * When false, mentions outside PERSON, ORGANIZATION and LOCATION get chain id -1.
     */
    private final boolean includeAllTypes;
    private final BaseCoreferenceResolver resolver;

    /**
     * Construct a new IndocCorefAnnotator that uses the {@link PersonSubStringAcronymCoreferenceResolver}.
     */
    public IndocCorefAnnotator() {
        // By default this uses the person, substring and acronym resolver, with all types
        // included.
        this(new PersonSubStringAcronymCoreferenceResolver(), true);
    }
    
    /**
     * Construct a new IndocCorefAnnotator that includes all EntityTypes.
     * 
     * @param resolver
     *            a {@link IndocCoreferenceResolver}
     */
    public IndocCorefAnnotator(BaseCoreferenceResolver resolver) {
        this(resolver, true);
    }


    /**
     * Construct a new IndocCorefAnnotator that uses the {@link PersonSubStringAcronymCoreferenceResolver}.
     * 
     * @param includeAllTypes
     *            - true to put a co-reference chain ID for all mention types, false to use just the PERSON, ORG, and LOC types.
     */
    public IndocCorefAnnotator(boolean includeAllTypes) {
        this(new PersonSubStringAcronymCoreferenceResolver(), includeAllTypes);
    }

    /**
     * Construct a new IndocCorefAnnotator.
     * 
     * @param resolver
     *            implementation of {@link IndocCoreferenceResolver}
     * @param includeAllTypes
     *            - true to put a co-reference chain ID for all mention types, false to use just the PERSON, ORG, and LOC types.
     */
    public IndocCorefAnnotator(BaseCoreferenceResolver resolver, boolean includeAllTypes) {
        this.includeAllTypes = includeAllTypes;
        this.resolver = resolver;
    }

    @Override
    public AnnotatedText annotate(CharSequence input) throws RosetteException {
        // Chaining needs existing mentions and tokens, so plain text is always rejected.
        throw new UnsupportedOperationException(String.format(
                "%s requires EntityMentions, and cannot accept plain text.", getClass().getName()));
    }

    /**
     * Add entity co-reference chain IDs to an AnnotatedText object.
     * 
     * @param input
     *            AnnotatedText with tokens and mentions.
     * @return AnnotatedText with co-reference chain IDs in the mentions.
     * @throws RosetteException
     *             thrown if any errors occur.
     */
    @Override
    public AnnotatedText annotate(AnnotatedText input) throws RosetteException {
        // Only a null mention list is rejected; missing tokens would show up later as an index
        // error in the resolver.
        if (input.getEntityMentions() == null) {
            throw new RosetteRuntimeException("input must contain mentions and tokens");
        }

        return resolver.resolve(input, includeAllTypes);
    }

}

/*
 * Returns the text unchanged or copies its mentions, marking every mention outside PERSON,
 * ORGANIZATION and LOCATION as unchained with chain id -1.
 */
package com.dorrolia.rosette.indoc;

import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.ListAttribute;

/**
 * Does no coreference resolution or chain assignment.
 */
public class PassThroughCoreferenceResolver implements IndocCoreferenceResolver {

    @Override
    public AnnotatedText resolve(AnnotatedText annotatedText, boolean includeAllTypes) {
        // With all types included, nothing is copied and the same object is returned.
        if (includeAllTypes) {
            return annotatedText;
        }

        AnnotatedText.Builder at = new AnnotatedText.Builder(annotatedText);
        ListAttribute.Builder<EntityMention> emListBuilder =
                new ListAttribute.Builder<>(EntityMention.class);
        for (EntityMention em : annotatedText.getEntityMentions()) {
            EntityMention.Builder emBuilder = new EntityMention.Builder(em);
            // A null entity type also fails all three checks and gets -1; mentions of the three
            // types keep their existing chain id.
            if (!"PERSON".equals(em.getEntityType())
                    && !"ORGANIZATION".equals(em.getEntityType())
                    && !"LOCATION".equals(em.getEntityType())) {
                emBuilder.coreferenceChainId(-1);
            }
            emListBuilder.add(emBuilder.build());
        }
        at.entityMentions(emListBuilder.build());
        return at.build();
    }
}

package com.dorrolia.rosette.indoc;

import com.google.common.collect.Lists;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.dm.internal.TextWrapper;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * Runs the chaining rules over a document's entity mentions and writes the resulting chain ids
 * back onto the mentions.
 */
public abstract class BaseCoreferenceResolver implements IndocCoreferenceResolver {

    /** Metadata ID containing the document ID. */
    public static final String DOCUMENT_ID_METADATA_ID = "documentId";

    private final List<? extends ChainingRule> chainableList;

    /**
     * @param chainableList
     *            list of heuristic rules which this resolver will use to link entity mentions.
     */
    public BaseCoreferenceResolver(List<? extends ChainingRule> chainableList) {
        this.chainableList = chainableList;
    }

    /**
     * Groups a list of entity mentions together by their co-reference chains.
     * 
     * @param entities
     *            entities to resolve
     * @param maxResolvedEntities
     *            maximum number of entities which will be resolved. The rest will be given their own ids. resolving large numbers of
     *            entities will take a long time.
     * @return an array of entity ids, one for each entity in the input
     */
    public int[] resolve(List<Entity> entities, int maxResolvedEntities) {
        // Mentions past maxResolvedEntities get their own index as their id.
        IndocCorefFinder finder = new IndocCorefFinder(entities, chainableList, maxResolvedEntities);
        return finder.resolve();
    }

    @Override
    public AnnotatedText resolve(AnnotatedText text, boolean includeAllTypes) {
        String docID = null;
        // The document id is taken from the first value of the metadata entry, and stays null when
        // the entry is absent or empty.
        if (text.getDocumentMetadata().containsKey(DOCUMENT_ID_METADATA_ID)
                && text.getDocumentMetadata().get(DOCUMENT_ID_METADATA_ID).size() > 0) {
            docID = text.getDocumentMetadata().get(DOCUMENT_ID_METADATA_ID).get(0);
        }

        // Wrap the AnnotatedText to make it easier to retrieve info about mentions
        TextWrapper wrapper = new TextWrapper(text);

        // Build Entity objects so we can send the data to the core coref algorithm
        List<Entity> entities = buildInputEntities(wrapper, docID);

        // This path uses the finder's default cap of 2500 resolved mentions.
        IndocCorefFinder finder = new IndocCorefFinder(entities, chainableList);
        int[] namedEntityChainId = finder.resolve();

        // Build up a new AnnotatedText object
        AnnotatedText.Builder builder = new AnnotatedText.Builder(text);

        ListAttribute.Builder<EntityMention> emListBuilder = new ListAttribute.Builder<>(EntityMention.class);
        // namedEntityChainId is indexed by mention position, which works because
        // buildInputEntities keeps the same order and count.
        for (int emx = 0; emx < text.getEntityMentions().size(); emx++) {
            EntityMention mention = text.getEntityMentions().get(emx);
            String type = mention.getEntityType();
            EntityMention.Builder emBuilder = new EntityMention.Builder(mention);
            // When types are limited, mentions outside PERSON, ORGANIZATION and LOCATION get -1
            // but still take part in chaining for the other mentions.
            if (!includeAllTypes && !"PERSON".equals(type)
                    && !"ORGANIZATION".equals(type)
                    && !"LOCATION".equals(type)) {
                emBuilder.coreferenceChainId(-1);
            } else {
                emBuilder.coreferenceChainId(namedEntityChainId[emx]);
            }
            emListBuilder.add(emBuilder.build());
        }
        builder.entityMentions(emListBuilder.build());

        return builder.build();
    }

    /**
     * Builds a list of Entity objects for the individual mentions.
     * 
     * @param wrapper
     *            TextWrapper object
     * @param docID
     *            document id to use for this document.
     * @return list of Entity objects.
     */
    private List<Entity> buildInputEntities(TextWrapper wrapper, String docID) {
        List<Entity> entities = Lists.newArrayList();
        for (int emx = 0; emx < wrapper.getText().getEntityMentions().size(); emx++) {
            // Entity.tokens
            EntityMention mention = wrapper.getText().getEntityMentions().get(emx);
            List<String> entityTokens = Lists.newArrayList();
            int mentionStart = wrapper.getMentionStartTokenIndex(emx);
            int mentionEnd = wrapper.getMentionEndTokenIndex(emx);
            for (int tokenIndex = mentionStart; tokenIndex < mentionEnd; tokenIndex++) {
                List<String> normalizedTokens = wrapper.getText().getTokens().get(tokenIndex).getNormalized();
                // The first normalized form is used when present and non-empty; otherwise the raw
                // token text is used.
                if (normalizedTokens != null && !normalizedTokens.isEmpty() && !normalizedTokens.get(0).isEmpty()) {
                    entityTokens.add(normalizedTokens.get(0));
                } else {
                    entityTokens.add(wrapper.getText().getTokens().get(tokenIndex).getText());
                }
            }

            // Entity.type
            String type = mention.getEntityType();

            // Entity.identifier - original document ID, start offset, end offset
            int startChar = mention.getStartOffset();
            int endChar = mention.getEndOffset();

            // Add the new Entity to the list of all entities in this document
            entities.add(new Entity(entityTokens, type, LanguageCode.UNKNOWN, docID, startChar, endChar));
        }
        return entities;
    }
}

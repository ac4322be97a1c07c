package com.dorrolia.rosette.indoc;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * An immutable view of one mention: its tokens, type and language, plus an optional source
 * position.
 */
public final class Entity {
    private final String entityType;
    private final List<String> tokens;
    private final LanguageCode langCode;

    /**
     * Included for use outside of algorithm. The algorithm itself does not use this. Represents the original position of the source entity mention in the original document.
     */
    private final EntityIdentifier identifier; // will be null if entity does not correspond to specific mention in larger document

    /**
     * Construct an entity which does not correspond to a specific mention in a larger document, e.g. when used with
     * {@link IndocCorefFinder#resolve()}.
     * 
     * @param tokens
     *            the list of tokens comprising the entity; must be normalized.
     * @param entityType
     *            the entity type
     * @param langCode
     *            language specifier
     */
    public Entity(List<String> tokens, String entityType, LanguageCode langCode) {
        // The tokens are copied into an immutable list, so later changes to the caller's list do
        // not reach the entity; null elements make the copy throw.
        this.tokens = ImmutableList.copyOf(tokens);
        this.entityType = entityType;
        this.langCode = langCode;
        this.identifier = null;
    }

    /**
     * Construct an entity which corresponds to a specific mention in a larger document.
     * 
     * @param tokens
     *            the list of tokens comprising the entity; must be normalized.
     * @param entityType
     *            the entity type
     * @param langCode
     *            language specifier
     * @param docID
     *            document id
     * @param startOffset
     *            start offset of entity span in document text
     * @param endOffset
     *            end offset of entity span in document text
     */
    public Entity(List<String> tokens, String entityType, LanguageCode langCode, String docID, int startOffset,
            int endOffset) {
        this.tokens = ImmutableList.copyOf(tokens);
        this.entityType = entityType;
        this.langCode = langCode;
        this.identifier = new EntityIdentifier(docID, startOffset, endOffset);
    }

    @Override
    public String toString() {
        // The output includes langCode.languageName(), so a null language code makes toString
        // throw.
        return MoreObjects.toStringHelper(this)
                .add("tokens", tokens)
                .add("entityType", entityType)
                .add("langCode", langCode.languageName())
                .toString();
    }

    public String getEntityType() {
        return entityType;
    }

    public List<String> getTokens() {
        return tokens;
    }

    public LanguageCode getLangCode() {
        return langCode;
    }

    public EntityIdentifier getIdentifier() {
        return identifier;
    }

}

package com.dorrolia.rosette.rex;

import com.google.common.collect.Lists;
import org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

/**
 * Convenient API for reading all entities from text. It presents entities from <code>EntityExtractor</code>
 * in forward-only manner. This class is designed to support use in a loop, like this:
 * <code>
 * <pre>
 * EntityCursor cursor = ...
 * while (cursor.next())
 * {
 * // do what you want with the entity, e.g. cursor.getType()
 * }
 * </pre>
 * </code>
 *
 */
public final class EntityCursor {

    boolean calculateConfidence;
    float confidenceThreshold;
    /**
     * Filled lazily on the first hasNext call from the mentions of the already-annotated text.
     */
    List<Entity> entities;
    private AnnotatedText annotatedText;
    private Iterator<Entity> entityIterator;
    private Entity nextEntity;
    private Entity currentEntity;
    private EntityAnnotator annotator;
    private ExtractorTools tools;

    /**
     * Annotates the input data with an <code>EntityAnnotator</code> for the specified
     * <code>language</code>; the entities found are then presented by this cursor.
     *
     * @param language
     * @param tools              Settings for finding the matches.
     * @param input
     * @throws RosetteException  Problems creating the annotators.
     * @throws IOException       Problems reading the input.
     */
    EntityCursor(LanguageCode language, ExtractorTools tools, Reader input) throws RosetteException, IOException {

        this.annotator = new EntityAnnotator(language, tools.createBlAnnotator(language), tools);
        this.tools = tools;
        // The whole Reader is read into memory and annotated in the constructor, so the cursor
        // only iterates over the results.
        this.annotatedText = annotator.annotate(IOUtils.toString(input));
        this.entities = Lists.newArrayList();
        this.calculateConfidence = tools.calculateConfidence;
        this.confidenceThreshold = tools.confidenceThreshold;
    }

    private void initialize() {
        for (EntityMention em : annotatedText.getEntityMentions()) {
            entities.add(entityMention2Entity(em));
        }
        entityIterator = entities.iterator();
    }

    /**
     * Fetches the next entity, if not already fetched, without making it the current entity.
     *
     * @return Returns <code>true</code> if there is an entity to read, and <code>false</code> if there is not.
     */
    private boolean hasNext() {
        // initialize runs only once; a second run would append every mention to entities again.
        if (entityIterator == null) {
            initialize();
        }
        // nextEntity holds a prefetched entity, so repeated hasNext calls do not skip entities.
        if (nextEntity == null) {
            nextEntity = getNextEntity();
        }
        return (nextEntity != null);
    }


    /**
     * Advances to the next entity. This method should only be called after constructing the
     * <code>EntityCursor</code>, but before you try to obtain attributes from it. You can advance
     * through entities using code like this:
     * <code>
     * <pre>
     * while (cursor.next())
     * {
     * // do what you want with the entity, e.g. cursor.getType()
     * }
     * </pre>
     * </code>
     *
     * @return Returns <code>true</code> if there is an entity to read, and <code>false</code> if there is not.
     */
    @Deprecated
    public boolean next() {
        if (hasNext()) {
            currentEntity = nextEntity;
            nextEntity = null;
            return true;
        }
        return false;
    }

    /**
     * Returns the (zero-based) beginning offset of the current entity. This method
     * can only be called after a call to <code>next()</code>.
     */
    @Deprecated
    public int getStartOffset() {
        // currentEntity is null until next() returns true, so this and the other getters throw
        // NullPointerException before then.
        return currentEntity.getStartOffset();
    }

    /**
     * Returns the (zero-based) ending offset of the current entity. This method can
     * only be called after a call to <code>next()</code>.
     */
    @Deprecated
    public int getEndOffset() {
        return currentEntity.getEndOffset();
    }

    /**
     * Returns the type of the current entity. This method can only be called after a call
     * to <code>next()</code>. The entity type will be <code>null</code> if no type attribute is present
     * in the current entity.
     */
    @Deprecated
    public String getType() {
        return currentEntity.getEntityType();
    }

    /**
     * Returns the normalized form of the current entity. This method can only be called after
     * a call to <code>next()</code>.
     *
     * @return The normalized form of the current entity.
     */
    @Deprecated
    public String getNormalizedForm() {
        return currentEntity.getNormalizedEntity();
    }

    /**
     * Returns the text of the current entity as it appears in the input. This method can only be
     * called after a call to <code>next()</code>.
     *
     * @return The raw form of the current entity.
     */
    @Deprecated
    public String getRawForm() {
        return currentEntity.getRawEntity();
    }

    /**
     * Not supported.
     *
     * @return Never returns; always throws <code>UnsupportedOperationException</code>.
     */
    @Deprecated
    public String getResolvedNamedEntity() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the coreference chain id of the current entity, or -1 if it has none.
     * This method can only be called after a call to <code>next()</code>.
     *
     * @return The chain id of the current entity.
     */
    @Deprecated
    public int getChainId() {
        return currentEntity.getChainId();
    }

    /**
     * Returns the name or description of the knowledge source that produced the entity.
     * This method can only be called after a call to <code>next()</code>.
     *
     * @return The name or description of the knowledge source that produced the current entity.
     */
    @Deprecated
    public String getSource() {
        return currentEntity.getSource();
    }

    /**
     * Returns the name or description of the knowledge subsource that produced the entity.
     * This method can only be called after a call to <code>next()</code>.
     *
     * @return The name or description of the knowledge subsource that produced the current entity.
     */
    @Deprecated
    public String getSubsource() {
        return currentEntity.getSubsource();
    }

    /**
     * Returns a score between 0 and 1 that indicates the probability that the current entity is
     * an instance of the category specified by its type.  The higher the number the higher the
     * probability. This method can only be called after a call to <code>next()</code>.
     *
     * @return The confidence score of the current entity.
     */
    @Deprecated
    public float getConfidence() {
        return currentEntity.getConfidence();
    }

    /**
     * Returns a printable string representation of the current entity.  The current entity in the
     * cursor was set by a previous call to <code>next()</code>.
     *
     * @return A printable string representation of the current entity.
     */
    @Override
    @Deprecated
    public String toString() {
        if (currentEntity != null) {
            return currentEntity.toString();
        } else {
            return null;
        }
    }

    private Entity getNextEntity() {
        return entityIterator.hasNext() ? entityIterator.next() : null;
    }

    /**
     * @return Get the value of the MaxEntityTokens.
     */
    @Deprecated
    public int getMaxEntityTokens() {
        return tools.maxEntityTokens;
    }

    private Entity entityMention2Entity(EntityMention em) {
        Entity entity = new Entity();
        entity.setEndOffset(em.getEndOffset());
        entity.setEntityType(em.getEntityType());
        entity.setNormalizedEntity(em.getNormalized());
        entity.setSource(em.getSource());
        entity.setStartOffset(em.getStartOffset());
        // The raw form is cut from the annotated data using the mention offsets, which must lie
        // within the data.
        entity.setRawEntity(annotatedText.getData().subSequence(em.getStartOffset(), em.getEndOffset()).toString());
        entity.setSubsource(em.getSubsource());
        Double confidence = em.getConfidence();
        if (confidence != null) {
            entity.setConfidence(confidence.floatValue());
        }
        Integer chainId = em.getCoreferenceChainId();
        // A missing chain id is stored as -1, the value getChainId documents for "no chain".
        entity.setChainId((chainId == null) ? -1 : chainId);
        return entity;
    }
}

/*
 * Collects entity strings with their types and compiles them into a Take5 dictionary wrapped in a
 * Gazetteer. addEntity stores entries in a set that is sorted and deduplicated by string. build()
 * then passes the builder itself to the Take5 entry point as the source of key/value pairs, so
 * loadContent drives hasNext and next. Each entity type gets a two-byte index the first time
 * next() sees it. That index is the stored value and also the type's position in the array given
 * to the Gazetteer. Case folding and locale must be set before addEntity, because strings are
 * uppercased when they are stored.
 */
package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5DictionaryBuilder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.OutputFormat;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.ReusableTake5Pair;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5BuildException;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5Builder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5BuilderFactory;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5EntryPoint;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5Pair;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.ValueFormat;
import org.apache.commons.io.output.NullWriter;
import com.dorrolia.util.LanguageCode;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Assemble a Gazetteer word set dynamically.
 *
 */
final class DynamicGazetteerBuilder implements Iterator<Take5Pair> {
    /**
     * Sorted by entity string alone (see GazetteerEntry), so one string holds at most one type and
     * keys are fed to the builder in ascending order.
     */
    final SortedSet<GazetteerEntry> entries;
    /**
     * Maps each entity type to its encoded index; it is kept across rebuilds, so a type keeps the
     * same index.
     */
    private final Map<String, byte[]> payloads;
    /**
     * Types in index order: position i holds the type whose payload encodes i.
     */
    private final List<String> entityTypeList;
    private String[] entityTypes;
    private Take5Dictionary dict;
    private boolean allowPartialMatches;
    /**
     * Set by every addEntity; build() recompiles the dictionary only when it is true.
     */
    private boolean rebuild;
    private boolean caseSensitive;
    private Locale locale = Locale.ENGLISH;
    /**
     * A single pair reused by every next() call, with its key and value overwritten each time.
     */
    private ReusableTake5Pair reusablePair;
    /**
     * Assigned in build() just before loadContent, so hasNext and next are only meaningful while
     * content is loading.
     */
    private Iterator<GazetteerEntry> entryIterator;

    DynamicGazetteerBuilder() {
        entries = new TreeSet<GazetteerEntry>();
        payloads = new HashMap<String, byte[]>();
        entityTypeList = new ArrayList<String>();
        rebuild = true; // wait for the first build
        caseSensitive = true;           // don't normalize on the way in.
    }

    /**
     * Add an entity.
     * @param entityType
     *     The category to which this word or words belongs. Client application defined.
     * @param entityString
     *     The string itself.
     */
    void addEntity(String entityString, String entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("Entity type is null");
        }
        if (entityType.length() == 0) {
            throw new IllegalArgumentException("Entity type is empty");
        }
        if (entityString == null) {
            throw new IllegalArgumentException("Entity string is null");
        }
        if (entityString.length() == 0) {
            throw new IllegalArgumentException("Entity string is empty");
        }
        // When case-insensitive, the string is stored uppercased under the current locale, e.g.
        // "Paris" becomes "PARIS"; changing the setting later does not alter entries already
        // stored.
        GazetteerEntry e = new GazetteerEntry(caseSensitive ? entityString : entityString.toUpperCase(locale), entityType);
        // A failed add means an entry with the same string already exists; TreeSet.add keeps the
        // old element, so it is removed and re-added to replace its type with the new one.
        if (!entries.add(e)) {
            entries.remove(e);
            entries.add(e);
        }
        rebuild = true;
    }

    void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    Gazetteer build() throws Take5Exception, Take5BuildException {
        if (rebuild) {
            // Builder progress output goes to a NullWriter and is discarded.
            Take5BuilderFactory builderFactory = new Take5BuilderFactory().progressWriter(new PrintWriter(new NullWriter()));
            builderFactory.valueFormat(ValueFormat.PTR);
            // Two-byte values match the short type index written by next().
            builderFactory.valueSize(2);
            builderFactory.outputFormat(OutputFormat.TAKE5);
            Take5Builder t5Builder = builderFactory.build();

            final Take5EntryPoint entryPoint = t5Builder.newEntryPoint("main");

            entryIterator = entries.iterator();
            entryPoint.loadContent(this);

            final ByteBuffer buffer = t5Builder.buildBuffer();
            dict = new Take5DictionaryBuilder(buffer).entrypoint("main").build();
            // Snapshot the type list after loading, once next() has assigned an index to every
            // type seen.
            entityTypes = new String[entityTypeList.size()];
            entityTypeList.toArray(entityTypes);
            rebuild = false;
        }

        // Each call returns a new Gazetteer, but it shares the cached dictionary when nothing was
        // added since the last build.
        return new Gazetteer(dict, entityTypes, 0, allowPartialMatches, "dynamic", caseSensitive);
    }

    void setAllowPartialMatches(boolean allowPartialMatches) {
        this.allowPartialMatches = allowPartialMatches;
    }

    @Override
    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    @Override
    public Take5Pair next() {
        final GazetteerEntry nextEntry = entryIterator.next();
        final String entityString = nextEntry.getEntityString();
        if (reusablePair == null) {
            reusablePair = new ReusableTake5Pair(entityString);
        } else {
            reusablePair.setKey(entityString);
        }

        final String entityType = nextEntry.getEntityType();
        if (payloads.containsKey(entityType)) {
            reusablePair.setValue(payloads.get(entityType), 2);
        } else {
            // A new type takes the next free index: the first type seen gets 0, the second gets 1.
            // The short is written in native byte order into a two-byte array.
            final short nextEntityIndex = (short) payloads.size();
            final ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder());
            buffer.putShort(nextEntityIndex);
            final byte[] payloadBuffer = buffer.array();
            payloads.put(entityType, payloadBuffer);
            reusablePair.setValue(payloadBuffer, 2);
            entityTypeList.add(entityType);
        }

        return reusablePair;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Take5GazetteerBuilder does not support remove()");
    }

    /**
     * Derived from the current entries, so it includes types added since the last build and omits
     * types replaced by a later addEntity.
     */
    public Set<String> getTypes() {
        Set<String> types = new HashSet<String>();

        for (GazetteerEntry e : entries) {
            types.add(e.getEntityType());
        }

        return types;
    }

    public void setLanguage(LanguageCode language) {
        // Only the ISO 639-1 code forms the locale, which addEntity uses for uppercasing.
        this.locale = new Locale(language.ISO639_1());
    }
}

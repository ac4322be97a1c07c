package com.dorrolia.rosette.dm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable list of annotations of one type, such as the tokens of a text.
 * @param <T> the item type
 */
public final class ListAttribute<T> extends AbstractList<T> {
    private final Class<T> itemClass;
    private final List<T> items;

    private ListAttribute(Class<T> itemClass, List<T> items) {
        this.itemClass = itemClass;
        // Copied, so later additions to a builder don't reach lists already built. AbstractList
        // makes add, set and remove throw UnsupportedOperationException.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * The JSON name of the item type: the item class's simple name with a lower-case first
     * letter, for example "entityMention".
     */
    public String getItemJsonKey() {
        // ListAttributeDeserializer upper-cases the first letter again to find the class, so only
        // item classes in this package read back. An empty simple name, as an anonymous class has,
        // makes charAt throw.
        String name = itemClass.getSimpleName();
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Builds a {@link ListAttribute}.
     * @param <T> the item type
     */
    public static class Builder<T> {
        private final Class<T> itemClass;
        private final List<T> items = new ArrayList<>();

        public Builder(Class<T> itemClass) {
            this.itemClass = itemClass;
        }

        public Builder<T> add(T item) {
            items.add(item);
            return this;
        }

        public ListAttribute<T> build() {
            return new ListAttribute<>(itemClass, items);
        }
    }
}

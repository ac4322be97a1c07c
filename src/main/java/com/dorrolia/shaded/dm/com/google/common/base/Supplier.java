package com.dorrolia.shaded.dm.com.google.common.base;

import com.google.common.annotations.GwtCompatible;

/**
 * A (possibly lazy) source of values, of type {@code T}.
 * <p>
 * Suppliers need not return a different value each time they are queried.
 * <p>
 * <b>Java 8 users:</b> consider the built-in {@link java.util.function.Supplier} interface instead.
 */
@GwtCompatible
public interface Supplier<T> {
    /**
     * Retrieves an instance of the appropriate type. The returned object may or may not be a new instance, depending on the implementation.
     *
     */
    T get();
}

package com.dorrolia.shaded.dm.com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import javax.annotation.Nullable;

/**
 * Determines a true or false value for any input of type {@code T}.
 * <p>
 * <b>Java 8 users:</b> consider the built-in {@link java.util.function.Predicate} functional interface instead.
 */
@GwtCompatible
public interface Predicate<T> {
    /**
     * Returns the result of applying this predicate to {@code input}. This method is generally
     * expected, but not absolutely required, to have the following properties:
     *
     * <ul>
     * <li>Its execution does not cause any observable side effects.
     * <li>The computation is <i>consistent with equals</i>; that is, {@code Objects.equal(a, b)} implies
     * that {@code predicate.apply(a) == predicate.apply(b)}.
     * </ul>
     *
     * @throws NullPointerException if {@code input} is null and this predicate does not accept null arguments
     */
    boolean apply(@Nullable T input);

    /**
     * Indicates whether another object is equal to this predicate.
     *
     * <p>
     * Most implementations will have no reason to override the behavior of {@link Object#equals}. However, an implementation may also choose to return
     * {@code true} whenever {@code object} is a {@link Predicate} that it considers <i>interchangeable</i> with this one. Note that a {@code false} result
     * from this method does not imply that the predicates are known <i>not</i> to be interchangeable.
     */
    @Override
    boolean equals(@Nullable Object object);
}

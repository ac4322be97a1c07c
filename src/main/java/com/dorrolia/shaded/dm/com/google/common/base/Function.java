package com.dorrolia.shaded.dm.com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import javax.annotation.Nullable;

/**
 * A function from {@code F} to {@code T}.
 *
 * <p>
 * The {@link #equals} method only returns true if the functions are identical (not merely similar). Sometimes it is useful to have an equivalence relation
 * that relates two similar but not identical functions; however, no equivalence relation is perfect for all clients, so clients must implement whatever
 * equivalence relation is most suitable for their situation.
 *
 * <p>
 * <b>Note:</b> Function instances should obey the general contract of {@link Object#equals}. Refer to that documentation for details.
 *
 * <p>
 * <b>Java 8 users:</b> consider the built-in {@link java.util.function.Function} functional interface instead.
 */
@GwtCompatible
public interface Function<F, T> {
    /**
     * Returns the result of applying this function to {@code input}. This method is <i>generally expected</i>, but not absolutely required, to have the
     * following properties:
     *
     * <ul>
     * <li>Its execution does not cause any observable side effects.
     * <li>The computation is <i>consistent with equals</i>; that is, {@link Objects#equal Objects.equal}{@code (a, b)} implies that
     * {@code Objects.equal(function.apply(a), function.apply(b))}.
     * </ul>
     *
     * @throws NullPointerException if {@code input} is null and this function does not accept null arguments
     */
    @Nullable
    T apply(@Nullable F input);

    /**
     * Indicates whether another object is equal to this function.
     *
     * <p>
     * Most implementations will have no reason to override the behavior of {@link Object#equals}. However, an implementation may also choose to return
     * {@code true} whenever {@code object} is a {@link Function} that it considers <i>interchangeable</i> with this one. "Interchangeable" <i>typically</i>
     * means that {@code Objects.equal(this.apply(f), that.apply(f))} is true for all {@code f} of type {@code F}. Note that a {@code false} result from this
     * method does not imply that the functions are known <i>not</i> to be interchangeable.
     */
    @Override
    boolean equals(@Nullable Object object);
}

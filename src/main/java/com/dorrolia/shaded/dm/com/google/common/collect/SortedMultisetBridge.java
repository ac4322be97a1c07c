package com.dorrolia.shaded.dm.com.google.common.collect;

import com.google.common.collect.Multiset;

import java.util.SortedSet;

/**
 * A {@link Multiset} whose element set is a {@link SortedSet}.
 */
interface SortedMultisetBridge<E> extends Multiset<E> {
    /**
     * This narrows the return type so the distinct elements come back as a SortedSet.
     */
    SortedSet<E> elementSet();
}

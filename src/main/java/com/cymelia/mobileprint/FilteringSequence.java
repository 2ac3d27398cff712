/*
 * Wraps another iterable collection and lazily yields only the elements whose predicate result
 * equals the expected-match flag. The flag therefore chooses between keeping matches and keeping
 * non-matches. Each call to iterator starts a fresh pass over the source. The local iterator pulls
 * from the source only when hasNext or next needs the next kept element, and it caches one such
 * element between those calls.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringSequence implements IterableCollection {
    private final IterableCollection source;
    /**
     * When true the sequence keeps elements the predicate accepts; when false it keeps the ones it
     * rejects.
     */
    private final boolean expectedMatch;
    private final Function1 predicate;

    public FilteringSequence(IterableCollection iterableCollection, boolean bl, Function1 function1) {
        Intrinsics.checkNotNullParameter(iterableCollection, "sequence");
        Intrinsics.checkNotNullParameter(function1, "predicate");
        this.source = iterableCollection;
        this.expectedMatch = bl;
        this.predicate = function1;
    }

    /**
     * These static accessors are how the local iterator class reads the outer instance's fields.
     */
    public static final Function1 getPredicate(FilteringSequence filteringSequence) {
        return filteringSequence.predicate;
    }

    public static final boolean getExpectedMatch(FilteringSequence filteringSequence) {
        return filteringSequence.expectedMatch;
    }

    public static final IterableCollection getSource(FilteringSequence filteringSequence) {
        return filteringSequence.source;
    }

    @Override
    public Iterator iterator() {
        final class FilteringIterator implements Iterator, PrintEventMarker2 {
            private final Iterator sourceIterator = FilteringSequence.getSource(FilteringSequence.this).iterator();
            private Object nextItem;
            // -1: not yet computed, 0: exhausted, 1: nextItem is ready
            private int state = -1;

            FilteringIterator() {
            }

            /**
             * Pulls source elements until one passes the filter, then stores it and sets state 1;
             * if the source runs out, it sets state 0 instead.
             */
            private final void advance() {
                while (this.sourceIterator.hasNext()) {
                    Object t = this.sourceIterator.next();
                    // Example: with expectedMatch false and a predicate testing for even numbers,
                    // a source of 1, 2, 3 yields 1 and then 3.
                    if (((Boolean) FilteringSequence.getPredicate(FilteringSequence.this).invoke(t)).booleanValue() != FilteringSequence.getExpectedMatch(FilteringSequence.this)) continue;
                    this.nextItem = t;
                    this.state = 1;
                    return;
                }
                this.state = 0;
            }

            @Override
            public boolean hasNext() {
                // Repeated hasNext calls do not consume more of the source, because state stays at
                // 1 until next hands out the cached item.
                if (this.state == -1) {
                    this.advance();
                }
                return this.state == 1;
            }

            @Override
            public Object next() {
                if (this.state == -1) {
                    this.advance();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                Object object = this.nextItem;
                // Clearing the cache and resetting state to -1 makes the next hasNext or next call
                // search the source again.
                this.nextItem = null;
                this.state = -1;
                return object;
            }

            @Override
            public void remove() {
                // Removal always throws, so the source cannot be changed through this iterator.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return new FilteringIterator();
    }
}

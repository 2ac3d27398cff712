/*
 * Wraps a source collection so that its iterator can be taken only once.
 */
package com.cymelia.mobileprint;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands out the source's iterator once; a second iterator() call throws.
 */
final class OnceIterableCollection implements IterableCollection {
    private final AtomicReference source;

    OnceIterableCollection(IterableCollection source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet clears the reference atomically, so among concurrent callers exactly one gets
        // the source and later calls throw.
        IterableCollection collection = (IterableCollection) this.source.getAndSet(null);
        if (collection == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return collection.iterator();
    }
}

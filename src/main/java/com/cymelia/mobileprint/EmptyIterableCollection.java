/*
 * A single shared instance, available only through INSTANCE because the constructor is private.
 * Its iterator comes from Collections.emptyIterator, so hasNext is false from the start.
 */
package com.cymelia.mobileprint;

import java.util.Collections;
import java.util.Iterator;

/**
 * The collection with no elements.
 */
final class EmptyIterableCollection implements IterableCollection {
    public static final EmptyIterableCollection INSTANCE = new EmptyIterableCollection();

    private EmptyIterableCollection() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}

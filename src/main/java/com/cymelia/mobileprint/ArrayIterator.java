/*
 * Walks a non-null array from first to last element, reading the array held by reference; removal
 * always throws.
 */
package com.cymelia.mobileprint;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator<T> implements Iterator<T>, PrintEventMarker2 {
    private int index;
    private final T[] array;

    public ArrayIterator(T[] array) {
        NullChecks.checkParameterNotNull(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public T next() {
        try {
            T[] array = this.array;
            // The index is advanced before the read, so a failing read must undo it.
            int i = this.index;
            this.index = i + 1;
            return array[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Stepping back keeps the index at the array length: with length 2, a third next reads
            // index 2, throws, and leaves index 2, so hasNext stays false.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

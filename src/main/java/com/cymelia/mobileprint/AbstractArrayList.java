package com.cymelia.mobileprint;

import java.util.AbstractList;

/**
 * Base of the array-backed lists: mutable until makeImmutable is called, after which every
 * mutating call fails in ensureIsMutable.
 */
abstract class AbstractArrayList extends AbstractList {
    private boolean isMutable = true;

    public void makeImmutable() {
        this.isMutable = false;
    }

    protected void ensureIsMutable() {
        if (!this.isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A copy of this list with room for the given number of elements.
     */
    public abstract AbstractArrayList withCapacity(int capacity);
}

package com.cymelia.mobileprint;

import java.util.Iterator;

/**
 * Iterator over ints; next() boxes nextInt().
 */
public abstract class PrimitiveIterator implements Iterator<Integer>, PrintEventMarker2 {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}

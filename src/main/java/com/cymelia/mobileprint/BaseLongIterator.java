package com.cymelia.mobileprint;

import java.util.Iterator;

/**
 * Iterator over longs; next() boxes nextValue().
 */
public abstract class BaseLongIterator implements Iterator<Long>, PrintEventMarker2 {
    public abstract long nextValue();

    @Override
    public final Long next() {
        return nextValue();
    }
}

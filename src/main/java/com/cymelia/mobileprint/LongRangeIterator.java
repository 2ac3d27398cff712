/*
 * Yields longs from first toward last, moving by step each time. hasMore is decided once in the
 * constructor from the direction of the bounds, and nextValue clears it only when it returns the
 * value equal to end.
 */
package com.cymelia.mobileprint;

import java.util.NoSuchElementException;

public final class LongRangeIterator extends BaseLongIterator {
    private boolean hasMore;
    private final long step;
    private final long end;
    private long next;

    public LongRangeIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = false;
        // A positive step needs first <= last, and any other step needs first >= last. For
        // example, step 1 with bounds 5 and 3 is empty, while step -1 with the same bounds starts
        // at 5.
        if (step > 0) {
            if (first <= last) {
                nonEmpty = true;
            }
        } else if (first >= last) {
            nonEmpty = true;
        }
        this.hasMore = nonEmpty;
        this.next = nonEmpty ? first : last;
    }


    @Override
    public long nextValue() {
        long value = this.next;
        // Trace for first 1, last 3, step 1: the calls return 1, 2 and 3, and the third call
        // clears hasMore. A fourth call then throws.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }
    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}

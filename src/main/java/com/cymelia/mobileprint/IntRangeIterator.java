/*
 * Iterates an arithmetic progression of ints from start toward end by step, with end included. The
 * constructor decides once whether the range is empty. After that, next holds the value to return,
 * and hasNext turns false only after end itself has been returned.
 */
package com.cymelia.mobileprint;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends PrimitiveIterator {
    private final int step;
    private final int end;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean notEmpty = false;
        if (step > 0 ? start <= end : start >= end) {
            notEmpty = true;
        }
        this.hasNext = notEmpty;
        // For an empty range next is set to end, so a first nextInt call reaches the end check
        // with hasNext false and throws.
        this.next = !notEmpty ? end : start;
    }

    @Override
    public int nextInt() {
        int next = this.next;
        // The end is detected by equality, so end must lie on the progression; for example start
        // 1, end 7, step 3 returns 1, 4, 7 and then throws.
        if (next == this.end) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + next;
        }
        return next;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}

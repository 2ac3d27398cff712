package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements are the initial value, then each next value computed from the one before, up to
 * the first null.
 */
final class GeneratedIterableCollection implements IterableCollection {
    private final NoArgFunction initialValue;
    private final Function1 nextValue;

    GeneratedIterableCollection(NoArgFunction initialValue, Function1 nextValue) {
        this.initialValue = initialValue;
        this.nextValue = nextValue;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            private Object nextItem;
            // -2: not started, -1: not yet computed, 0: ended, 1: nextItem is ready
            private int state = -2;

            private void advance() {
                this.nextItem = this.state == -2 ? initialValue.invoke() : nextValue.invoke(this.nextItem);
                this.state = this.nextItem == null ? 0 : 1;
            }

            @Override
            public boolean hasNext() {
                if (this.state < 0) {
                    advance();
                }
                return this.state == 1;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                this.state = -1;
                return this.nextItem;
            }
        };
    }
}

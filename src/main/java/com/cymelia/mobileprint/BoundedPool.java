/*
 * Keeps at most a fixed number of items in a lock-guarded deque, with the newest at the front.
 * Adding to a full pool removes the oldest item from the back and passes it to an optional
 * eviction listener.
 */
package com.cymelia.mobileprint;

import java.util.ArrayDeque;

public abstract class BoundedPool {

    private final int capacity;

    private final ArrayDeque items;

    private final Object lock;

    final ResultCallback evictionListener;

    public BoundedPool(int capacity, ResultCallback evictionListener) {
        this.lock = new Object();
        this.capacity = capacity;
        this.items = new ArrayDeque(capacity);
        this.evictionListener = evictionListener;
    }

    public Object takeLast() {
        synchronized(this.lock) {
            return this.items.removeLast();
        }
    }

    public void add(Object item) {
        Object dropped = null;
        synchronized(this.lock) {
            if (this.items.size() >= this.capacity) {
                dropped = takeLast();
            }

            this.items.addFirst(item);
        }

        // The listener runs after the synchronized block ends, so callback code never runs while
        // holding the pool lock.
        if (this.evictionListener != null && dropped != null) {
            this.evictionListener.onResult(dropped);
        }

    }

    public boolean isEmpty() {
        synchronized(this.lock) {
            return this.items.isEmpty();
        }
    }
}

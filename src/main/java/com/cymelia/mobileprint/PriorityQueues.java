/*
 * Static factory for a PriorityQueue ordered by the given comparator, using the default initial
 * capacity.
 */
package com.cymelia.mobileprint;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class PriorityQueues {
    /**
     * @param comparator comparator
     * @return priorityQueue
     */
    public static <E> PriorityQueue<E> create(Comparator<E> comparator) {
        return new PriorityQueue<>(comparator);
    }
}

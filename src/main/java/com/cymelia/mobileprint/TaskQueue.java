package com.cymelia.mobileprint;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * First-in first-out queue of tasks, safe to use from several threads.
 */
public final class TaskQueue {
    private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();

    public TaskQueue(boolean singleConsumer) {
    }

    public final boolean addLast(Object element) {
        return this.queue.offer(element);
    }

    public final Object removeFirstOrNull() {
        return this.queue.poll();
    }

    public final int getSize() {
        return this.queue.size();
    }
}

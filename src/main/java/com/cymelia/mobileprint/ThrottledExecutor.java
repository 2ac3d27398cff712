/*
 * Runs each submitted block on a ThreadPoolExecutor whose workers are daemon threads named from
 * schedulerName, so they do not keep the process alive. Both submit and dispatch$default pass the
 * block straight to that one pool.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of corePoolSize daemon threads named after the scheduler; submitted blocks wait in one
 * queue.
 */
public final class ThrottledExecutor {
    private final ThreadPoolExecutor pool;

    public ThrottledExecutor(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        // The queue is unbounded, and a ThreadPoolExecutor only starts threads beyond corePoolSize
        // when its queue refuses a task, so at most corePoolSize workers ever run. The keep-alive
        // is read as nanoseconds.
        this.pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
            Thread thread = new Thread(runnable, schedulerName + "-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    public final void submit(Runnable block, ExecutionOptions options, boolean immediate) {
        this.pool.execute(block);
    }

    public static void dispatch$default(ThrottledExecutor executor, Runnable block, ExecutionOptions options, boolean immediate, int mask, Object marker) {
        // Bit 2 of mask means a null options and bit 4 means immediate false; mask 6, for example,
        // submits with both.
        executor.submit(block, (mask & 2) != 0 ? null : options, (mask & 4) != 0 ? false : immediate);
    }
}

package com.cymelia.mobileprint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks by id after a delay in seconds on a small thread pool. A task's id lets it be run
 * again (scheduleDelayed) or cancelled; a new task under an id replaces the pending one.
 */
public class TaskExecutor2 {
    private final ScheduledExecutorService executor;
    private final Map<String, Runnable> tasks = new HashMap<>();
    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();

    public TaskExecutor2(int poolSize) {
        executor = new ScheduledThreadPoolExecutor(poolSize);
    }

    public synchronized void execute(Runnable task, String id, int delaySeconds) {
        tasks.put(id, task);
        scheduleDelayed(id, delaySeconds);
    }

    /** Runs the task last given under this id again; an unknown id does nothing. */
    public synchronized void scheduleDelayed(String id, int delaySeconds) {
        Runnable task = tasks.get(id);
        if (task == null || executor.isShutdown()) {
            return;
        }
        cancel(id, 0);
        pending.put(id, executor.schedule(task, delaySeconds, TimeUnit.SECONDS));
    }

    /** Cancels the pending run of this id (a running one may finish unless mayInterrupt is non-zero). */
    public synchronized void cancel(String id, int mayInterrupt) {
        ScheduledFuture<?> future = pending.remove(id);
        if (future != null) {
            future.cancel(mayInterrupt != 0);
        }
    }

    public synchronized void shutdownNow() {
        executor.shutdownNow();
        pending.clear();
    }
}

/*
 * Sizing constants for a worker pool. The core size is at least 2, and the maximum is at least the
 * core size and at most 2097150. Idle workers are kept 60 seconds. For example, 4 processors give
 * a core of 4 and a maximum of 512.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.TimeUnit;

public abstract class SchedulerSettings {
    public static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    public static final int MAX_POOL_SIZE = Math.max(CORE_POOL_SIZE, Math.min(Runtime.getRuntime().availableProcessors() * 128, 2097150));
    public static final long IDLE_WORKER_KEEP_ALIVE_NS = TimeUnit.SECONDS.toNanos(60);
    public static final String DEFAULT_SCHEDULER_NAME = "DefaultDispatcher";
}

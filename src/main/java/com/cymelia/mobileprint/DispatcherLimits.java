package com.cymelia.mobileprint;

public abstract class DispatcherLimits {
    // A parallelism of the pool's maximum size or more is no limit.
    public static final int UNLIMITED_THRESHOLD = SchedulerSettings.MAX_POOL_SIZE;
    // The options of a block that may block its thread.
    public static final ExecutionOptions MAX_THREADS = new ExecutionOptions() {
    };
}

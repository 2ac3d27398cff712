/*
 * Defines the single shared default dispatcher, a ThrottledDispatcher built from the
 * SchedulerSettings pool sizes, keep-alive and name, which refuses to be closed.
 */
package com.cymelia.mobileprint;

public final class DefaultDispatcher extends ThrottledDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerSettings.CORE_POOL_SIZE, SchedulerSettings.MAX_POOL_SIZE, SchedulerSettings.IDLE_WORKER_KEEP_ALIVE_NS, SchedulerSettings.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        ParallelismCheck.check(parallelism);
        // Any parallelism of at least the core pool size returns this dispatcher itself; a smaller
        // value gets a limited view from the parent class.
        return (parallelism >= SchedulerSettings.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism));
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public void close() {
       throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }
}

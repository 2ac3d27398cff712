/*
 * Coroutine dispatcher backed by one ThrottledExecutor, built in the constructor from the
 * priority, thread limit, keep-alive time and thread name format. Both execute and dispatch send
 * work to that same executor.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;

public abstract class ThrottledDispatcher extends CloseableDispatcher{
    private final int priority;
    private final int maxThreads;
    private final long keepAliveTime;


    private ThrottledExecutor executor;

    public ThrottledDispatcher(int priority, int maxThreads, long keepAliveTime, String threadNameFormat) {
        this.priority = priority;
        this.maxThreads = maxThreads;
        this.keepAliveTime = keepAliveTime;
        // threadName must be set before createExecutor runs, because it reads this field; moving
        // this line below would pass null.
        this.threadName = threadNameFormat;
        executor =  createExecutor();

    }

    private final ThrottledExecutor createExecutor() {
        return new ThrottledExecutor(this.priority, this.maxThreads, this.keepAliveTime, this.threadName);
    }

    public final void execute(Runnable command, ExecutionOptions options, boolean immediate) {
        executor.submit(command, options, immediate);
    }

    private final String threadName;
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Goes through the default-argument entry point with mask 6, so options and immediate take
        // the executor's default values rather than the null and false written here.
        ThrottledExecutor.dispatch$default(executor, block, null, false, 6, null);

    }
}

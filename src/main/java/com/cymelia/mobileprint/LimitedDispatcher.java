/*
 * Runs tasks on an underlying dispatcher while allowing at most parallelism of them at once.
 * dispatch queues each task and, if a slot is free, starts a Worker on the underlying dispatcher;
 * the Worker keeps draining the shared queue. runningWorkers counts held slots and is changed only
 * under lock, with atomic reads outside it. For example, with parallelism 2 and five quick
 * dispatches, the first two start workers and the other three only wait in the queue for those
 * workers.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Dispatches the original [dispatcher][dispatcher] such that no more than a [parallelism] number of coroutines are executed in parallel.
 */
public final class LimitedDispatcher extends Dispatcher implements PrintMarker {
    private final Dispatcher dispatcher;
    private final int parallelism;
    private final PrintMarker delegate;
    private final TaskQueue queue;
    private volatile int runningWorkers$volatile;
    private final Object lock;

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        // The delegate is the underlying dispatcher when it implements PrintMarker, otherwise the
        // default from PrintMarkers.
        PrintMarker marker = dispatcher instanceof PrintMarker ? (PrintMarker) dispatcher : null;
        if (marker == null) {
            marker = PrintMarkers.getDefault();
        }
        this.delegate = marker;
        this.queue = new TaskQueue(false);
        this.lock = new Object();
    }

    /**
     * Returns the next task, or releases the caller's slot and returns null when the queue is
     * empty.
     */
    private final Runnable dequeueTask() {
        while (true) {
            Runnable task = (Runnable) this.queue.removeFirstOrNull();
            if (task != null) {
                return task;
            } else {
                // The decrement and the emptiness check happen together under the lock so a task
                // added between them is not stranded; if the queue refilled, the slot is taken
                // back and the loop retries.
                synchronized (this.lock) {
                    getRunningWorkersUpdater().decrementAndGet(this);
                    if (this.queue.getSize() == 0) {
                        return null;
                    }

                    getRunningWorkersUpdater().incrementAndGet(this);
                }
            }
        }
    }

    /**
     * Checks and increments under the same lock as dequeueTask, so the count never exceeds
     * parallelism.
     */
    private final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (getRunningWorkersUpdater().get(this) < this.parallelism) {
                getRunningWorkersUpdater().incrementAndGet(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        ParallelismCheck.check(parallelism);
        // A limit at or above this one cannot restrict anything further, so this dispatcher is
        // returned unchanged.
        return parallelism >= this.parallelism ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.queue.addLast(block);
        // The unsynchronized read skips the lock when all slots are visibly busy; the task is
        // already queued, so a running worker will pick it up.
        if (getRunningWorkersUpdater().get(this) < this.parallelism && this.tryAcquireWorker()) {
            Runnable b = this.dequeueTask();
            // Null means another worker already took the task, and dequeueTask has released the
            // slot just acquired.
            if (b == null) {
                return;
            }

            LimitedDispatcher.Worker worker = new LimitedDispatcher.Worker(b);
            this.dispatcher.dispatch(this, worker);
        }
    }

    private static final AtomicIntegerFieldUpdater getRunningWorkersUpdater() {
        return runningWorkersUpdater;
    }

    /**
     * Atomic access to the volatile counter goes through this updater, which finds the field by
     * its name string.
     */
    private static final AtomicIntegerFieldUpdater runningWorkersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    /**
     * Runs its first task, then keeps taking tasks from the queue until dequeueTask returns null,
     * which also frees its slot.
     */
    private final class Worker implements Runnable {
        private Runnable task;

        public Worker(Runnable task) {
            this.task = task;
        }

        public void run() {
            int fairnessCounter = 0;
            while (true) {
                try {
                    this.task.run();
                } catch (Throwable e) {
                    // A failing task is reported to the coroutine exception handler and the loop
                    // goes on, so one exception does not stop the worker.
                    CoroutineExceptionHandling.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                }

                Runnable task = LimitedDispatcher.dequeueTaskOf(LimitedDispatcher.this);
                if (task == null) {
                    break;
                }

                this.task = task;
                ++fairnessCounter;
                // After 16 tasks in a row, hand the worker back to the underlying dispatcher if it wants to dispatch
                if (fairnessCounter >= 16 && LimitedDispatcher.getDispatcher(LimitedDispatcher.this).isDispatchNeeded(LimitedDispatcher.this)) {
                    // The worker is re-dispatched still holding its slot, so the running count
                    // stays correct while other work on the underlying dispatcher gets a turn.
                    LimitedDispatcher.getDispatcher(LimitedDispatcher.this).dispatch(LimitedDispatcher.this, this);
                    return;
                }
            }

        }
    }

    /**
     * Static accessors used by the inner Worker to reach the enclosing instance's dispatcher and
     * queue.
     */
    public static final Dispatcher getDispatcher(LimitedDispatcher dispatcher) {
        return dispatcher.dispatcher;
    }


    public static final Runnable dequeueTaskOf(LimitedDispatcher dispatcher) {
        return dispatcher.dequeueTask();
    }
}

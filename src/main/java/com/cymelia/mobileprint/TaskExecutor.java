/*
 * A TaskExecutor3 whose execute, isMainThread and postToMainThread all pass straight to a delegate
 * that starts as an ImmediateExecutor. The two static Executor fields wrap the singleton:
 * runExecutor sends tasks to postToMainThread, and postExecutor sends them to execute.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.Executor;

/**
 * Lazily created singleton that forwards every task to a delegate executor.
 */
public class TaskExecutor extends TaskExecutor3 {
    /**
     * volatile so that a thread taking the unlocked fast path sees a fully constructed instance.
     */
    private static volatile TaskExecutor instance;
    private static final Executor runExecutor = (Runnable task) -> executeTask(task);
    private static final Executor postExecutor = (Runnable task) -> postTask(task);
    private final TaskExecutor3 defaultDelegate = new ImmediateExecutor();
    private TaskExecutor3 delegate = defaultDelegate;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            // Checked again inside the lock so that two threads racing past the first check create
            // only one instance.
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }
    
    private static void executeTask(Runnable task) {
        TaskExecutor.getInstance().postToMainThread(task);
    }
    
    private static void postTask(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(task);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable task) {
        delegate.postToMainThread(task);
    }
}

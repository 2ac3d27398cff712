package com.cymelia.mobileprint;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskExecutor's default delegate: background work on a small thread pool, main-thread work
 * posted to the main looper.
 */
class ImmediateExecutor extends TaskExecutor3 {
    private final ExecutorService diskIO = Executors.newFixedThreadPool(4);
    private volatile Handler mainHandler;

    @Override
    public void execute(Runnable aCallback) {
        diskIO.execute(aCallback);
    }

    @Override
    public void postToMainThread(Runnable aCallback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(aCallback);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}

/*
 * Static accessors for executors: a default one, CameraX's I/O executor, a compute executor and a
 * scheduler taken from the named singletons, plus factories that schedule on a given Handler's
 * thread or serialize work over another executor.
 */
package com.cymelia.mobileprint;

import android.os.Handler;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ExecutorFactory {
    public static Executor defaultExecutor() {
        return DirectExecutor.getInstance();
    }

    public static Executor ioExecutor() {
        return CameraXExecutors.ioExecutor();
    }

    public static Executor computeExecutor() {
        return CameraXExecutor.getInstance();
    }

    public static ScheduledExecutorService scheduledExecutor() {
        return MainThreadScheduler.getScheduler();
    }

    public static ScheduledExecutorService handlerScheduledExecutor(Handler handler) {
        return CameraXExecutors.newHandlerExecutor(handler);
    }

    /**
     * Wrapped tasks run one at a time, in submission order, on the given executor.
     */
    public static Executor serialExecutor(Executor executor) {
        return CameraXExecutors.newSequentialExecutor(executor);
    }
}

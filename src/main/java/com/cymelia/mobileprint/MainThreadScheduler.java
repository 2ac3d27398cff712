/*
 * Lazily builds one ScheduledExecutorService that runs its tasks on the Android main looper.
 * Double-checked locking makes concurrent first callers share that one instance.
 */
package com.cymelia.mobileprint;

import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.concurrent.ScheduledExecutorService;

abstract class MainThreadScheduler {
    private static volatile ScheduledExecutorService scheduler;

    static ScheduledExecutorService getScheduler() {
        // Fast path without locking; because the field is volatile, a published instance is seen
        // fully built.
        if (scheduler != null) {
            return scheduler;
        }
        synchronized (MainThreadScheduler.class) {
            // Checked again under the lock, so a thread that waited for the lock does not create a
            // second executor.
            if (scheduler == null) {
                scheduler = CameraXExecutors.newHandlerExecutor(new Handler(Looper.getMainLooper()));
            }
        }
        return scheduler;
    }
}

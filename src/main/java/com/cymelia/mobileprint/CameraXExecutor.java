/*
 * Provides one lazily created, process-wide Executor that runs submitted tasks on a fixed pool of
 * two threads, named with an increasing counter. getInstance uses double-checked locking on a
 * volatile field, so concurrent first callers all receive the same instance.
 */
package com.cymelia.mobileprint;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class CameraXExecutor implements Executor {
    private final ExecutorService threadPool =
            Executors.newFixedThreadPool(2,
                    new ThreadFactory() {
                        private final AtomicInteger threadNumber = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread th = new Thread(r);
                            // The counter starts at zero, so the first thread is named
                            // CameraX-camerax_io_0 and the second CameraX-camerax_io_1.
                            int number = threadNumber.getAndIncrement();
                            th.setName(String.format(Locale.US, "CameraX-camerax_io_%d", number));
                            return th;
                        }
                    });

    private static volatile Executor instance;

    static Executor getInstance() {
        // Once the instance is published, this path skips the lock; volatile makes the fully built
        // executor visible to other threads.
        if (instance != null) {
            return instance;
        }

        synchronized (CameraXExecutor.class) {
            if (instance == null) {
                instance = new CameraXExecutor();
            }
            return instance;
        }
    }

    @Override
    public void execute(Runnable command) {
        threadPool.execute(command);
    }
}

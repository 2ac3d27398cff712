package com.cymelia.mobileprint;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;

/**
 * Creates named threads. May be used for any Java {@link java.util.concurrent.Executor} as well as for various {@link java.util.concurrent.ExecutorService} factory methods.
 */
public class NamedThreadFactory implements ThreadFactory {

    ThreadGroup threadGroup;
    Callable nameCallable;

    /**
     * Create a new thread factory.
     *
     * @param nameCallable supplies the name to use
     */
    public NamedThreadFactory(final Callable nameCallable) {
        // Threads join the security manager's group when one is installed, otherwise the creating
        // thread's group.
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            this.threadGroup = securityManager.getThreadGroup();
        } else {
            this.threadGroup = Thread.currentThread().getThreadGroup();
        }
        this.nameCallable = nameCallable;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Fallback name, kept when the name supplier throws.
        String name = "Intune MAM  thread";
        try {
            name = (String) this.nameCallable.call();
        } catch (Exception ignored) {}
        Thread newThread = new Thread(this.threadGroup, runnable, name);
        // A new thread inherits daemon status and priority from its creator. Both are reset so
        // every thread is non-daemon at normal priority.
        if (newThread.isDaemon()) {
            newThread.setDaemon(false);
        }

        if (newThread.getPriority() != Thread.NORM_PRIORITY) {
            newThread.setPriority(Thread.NORM_PRIORITY);
        }
        return newThread;
    }

    /**
     * Instantiates a new named thread factory.
     *
     * @param name the name
     */
    public NamedThreadFactory(String name) {
        // Fixed-name variant, so every thread created gets the same name.
        this(() ->{
            return name;
        });
    }

}

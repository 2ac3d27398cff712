/*
 * Turns on ScheduledThreadPoolExecutor's remove-on-cancel policy through reflection, looking the
 * setter up once when the class loads.
 */
package com.cymelia.mobileprint;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorCompat {

    private static final Method removeOnCancelMethod;

    static {
        Method m;
        try {
            // If the lookup throws anything, the method is stored as null and every later enable
            // attempt returns false.
            m = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable th) {
            m = null;
        }
        removeOnCancelMethod = m;
    }

    /**
     * Returns true only when the executor is a ScheduledThreadPoolExecutor, the setter was found
     * and the call succeeded. For example, a plain ThreadPoolExecutor returns false, and any
     * throwable from the invoke also gives false.
     */
    public static final boolean enableRemoveOnCancel(Executor executor) {
        try {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
            if (executor instanceof ScheduledThreadPoolExecutor) {
                scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) executor;
            } else {
                scheduledThreadPoolExecutor = null;
            }
            if (scheduledThreadPoolExecutor == null) {
                return false;
            }
            Method method = removeOnCancelMethod;
            if (method == null) {
                return false;
            }
            method.invoke(scheduledThreadPoolExecutor, Boolean.TRUE);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}

/*
 * Handles uncaught exceptions by recording the throwable with Firebase Crashlytics and then
 * handing it to the wrapped handler. The wrapped handler is called on both paths: after normal
 * recording, and before rethrowing anything that escapes the recording block.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set at construction; when it is null, the exception is recorded but not handled any further.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    static String TAG = "v00";

    public CrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable th) {
        try {
            try {
                FirebaseCrashlytics.getInstance().recordException(th);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } catch (Throwable th2) {
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler3 = this.defaultHandler;
            if (uncaughtExceptionHandler3 != null) {
                uncaughtExceptionHandler3.uncaughtException(thread, th);
            }
            throw th2;
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        if (uncaughtExceptionHandler == null) {
            return;
        }
        uncaughtExceptionHandler.uncaughtException(thread, th);
    }
}

package com.cymelia.mobileprint;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers for posting results back to the calling thread.
 */
final class AppHandlers {

    private AppHandlers() {
    }

    /**
     * A handler on the calling thread's looper, or on the main looper when the thread has none.
     */
    static Handler newHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}

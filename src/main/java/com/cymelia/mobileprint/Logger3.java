package com.cymelia.mobileprint;

import android.util.Log;

/**
 * Log calls of the camera pieces, handed on to {@link Log}.
 */
public abstract class Logger3 {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}

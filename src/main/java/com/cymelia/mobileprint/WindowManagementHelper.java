/*
 * Static wrapper that forwards clearFlags for a Window to a WindowManagementBehavior, which it
 * reads from one shared LazyValue on each call.
 */
package com.cymelia.mobileprint;

import android.view.Window;

import com.microsoft.intune.mam.client.view.WindowManagementBehavior;

public abstract class WindowManagementHelper {

    private static LazyValue windowManagement = new LazyValue(WindowManagementBehavior.class);

    public static void clearFlags(Window window, int flags) {
        getWindowManagement().clearFlags(window, flags);
    }

    private static WindowManagementBehavior getWindowManagement() {
        // The cast expects the LazyValue to hold a WindowManagementBehavior; any other type fails
        // with ClassCastException.
        return (WindowManagementBehavior) windowManagement.get();
    }
}

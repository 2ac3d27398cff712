package com.cymelia.mobileprint;

import android.app.Application;

/**
 * Pairs one set of activity lifecycle callbacks with the owner they were made for.
 */
public class LifecycleCallbackObserver {
    private final AppLifecycleOwner lifecycleOwner;
    private final Application.ActivityLifecycleCallbacks callbacks;

    public LifecycleCallbackObserver(AppLifecycleOwner lifecycleOwner, Application.ActivityLifecycleCallbacks callbacks) {
        this.lifecycleOwner = lifecycleOwner;
        this.callbacks = callbacks;
    }
}

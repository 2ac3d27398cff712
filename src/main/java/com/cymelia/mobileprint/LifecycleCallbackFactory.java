/*
 * Creates LifecycleCallbackObserver instances that all share the one AppLifecycleOwner given at
 * construction, each wrapping the activity lifecycle callbacks passed to createObserver.
 */
package com.cymelia.mobileprint;

import android.app.Application;

public class LifecycleCallbackFactory {
    private final AppLifecycleOwner lifecycleOwner;

    public LifecycleCallbackFactory(AppLifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleCallbackObserver createObserver(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        return new LifecycleCallbackObserver(this.lifecycleOwner, activityLifecycleCallbacks);
    }
}

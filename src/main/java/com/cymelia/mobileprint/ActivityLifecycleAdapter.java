package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base for lifecycle listeners that need only a few callbacks. Each method here only passes its
 * arguments to Intrinsics.checkNotNullParameter, so subclasses override just the ones they use.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * @param activity The created activity
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * @param activity The destroyed activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * @param activity The paused activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * @param activity The resumed activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * @param activity The activity whose instance state is saved
     * @param outState the saved instance state
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The bundle is checked as well as the activity, so a subclass calling super must pass
        // both.
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    /**
     * @param activity The started activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * @param activity The stopped activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}

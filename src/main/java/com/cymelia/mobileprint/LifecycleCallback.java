/*
 * Callback contract for start, stop, error and completion events.
 */
package com.cymelia.mobileprint;

public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onError();

    void onComplete();
}

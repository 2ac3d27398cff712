package com.cymelia.mobileprint;

/**
 * Called when the push notification registration has finished.
 */
public interface SignInCallback {
    void onComplete();
}

package com.cymelia.mobileprint;

/**
 * Result of an auth token request.
 */
public interface AuthTaskListener extends TaskListener {
    void onResult(LoginResult result);
}

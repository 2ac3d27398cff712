package com.cymelia.mobileprint;

/**
 * Outcome of a re-authentication run by AuthManager.
 */
public interface AuthenticationListener {
    void onAuthenticationStarted();

    void onAuthenticationSuccessful();

    void onAuthenticationFailed(CallError error);
}

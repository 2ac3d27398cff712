package com.cymelia.mobileprint;

/**
 * Outcome of a silent re-authentication (LoginHelper).
 */
public interface LoginCallback {
    void onLoginStart();

    void onLoginSuccess(LoginResult result);

    void onLoginFailure(TaskError error);
}

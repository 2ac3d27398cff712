package com.cymelia.mobileprint;

/**
 * The login screen's host: hears how the sign-in views end.
 */
public interface LoginCompleteListener {
    void onLoginComplete(LoginResult result);

    void onLoginCancelled();

    void onServerUnreachable();

    void launchSamlLogin(EmailResult result);

    void onSamlLoginFailed(String message);
}

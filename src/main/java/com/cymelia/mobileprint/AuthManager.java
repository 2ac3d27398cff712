package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

/**
 * Re-authenticates the signed-in user through LoginHelper, with the sign-in data stored at login,
 * and hands the new token to the current user. The outcome goes to the AuthenticationListener.
 */
public class AuthManager implements LoginCallback {
    private final AuthSettings security;
    private final LoginHelper loginHelper;
    private final AuthenticationListener listener;

    public AuthManager(Context context, AuthenticationListener listener) {
        this.security = new AuthSettings(context);
        this.loginHelper = new LoginHelper(context, "YOUR_APP_ID");
        this.listener = listener;
    }

    /**
     * Silent re-authentication with the stored authentication URL and request.
     */
    public void authenticate(ConnectivityManager connectivityManager) {
        loginHelper.startReauthentication(connectivityManager, security.getAuthenticationUrl(), this);
    }

    /**
     * Exchanges the SAML response returned by LoginWebViewActivity for a token.
     */
    public void handleSamlResult(Intent data) {
        loginHelper.setupSamlReauth(data.getExtras().getString("saml_response"), this);
    }

    @Override
    public void onLoginStart() {
        listener.onAuthenticationStarted();
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        CloudPrintUser user = AppContainer.getInstance().getCurrentUser();
        user.setPrimaryUrl(result.getPrimaryUrl());
        user.setSecondaryUrl(result.getSecondaryUrl());
        user.setTokenId(result.getTokenId());
        user.setTokenExpiration(result.getTokenExpiration());
        AppUtils2.saveUserStore();
        listener.onAuthenticationSuccessful();
    }

    @Override
    public void onLoginFailure(TaskError error) {
        listener.onAuthenticationFailed(error != null ? new CallError(error) : null);
    }
}

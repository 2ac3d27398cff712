/*
 * Stand-in for MSAL's PublicClientApplication (Azure sign-in is a sign-in service: not rebuilt
 * here). No account has signed in on this device: there is no current account, and a silent
 * token asks for the user (MsalUiRequiredException). The created client reaches the listener
 * later, on the main thread.
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    private final PublicClientApplicationConfiguration configuration;

    private PublicClientApplication(PublicClientApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void create(Context context, String clientId, String authority, String redirectUri,
            ApplicationCreatedListener listener) {
        PublicClientApplication application = new PublicClientApplication(
                new PublicClientApplicationConfiguration(clientId, authority, redirectUri));
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(application));
    }

    @Override
    public PublicClientApplicationConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ICurrentAccountResult getCurrentAccount() {
        return () -> null;
    }

    @Override
    public IAuthenticationResult acquireTokenSilent(AcquireTokenSilentParameters parameters) throws MsalException {
        throw new MsalUiRequiredException("no_account_found", "no account has signed in");
    }
}

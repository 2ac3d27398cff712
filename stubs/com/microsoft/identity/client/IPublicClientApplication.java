/*
 * Stand-in for MSAL's IPublicClientApplication (Azure sign-in is a sign-in service: not rebuilt
 * here).
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {

    interface ApplicationCreatedListener {

        void onCreated(IPublicClientApplication application);

        void onError(MsalException exception);
    }

    PublicClientApplicationConfiguration getConfiguration();

    IAuthenticationResult acquireTokenSilent(AcquireTokenSilentParameters parameters)
            throws MsalException, InterruptedException;

    void acquireToken(AcquireTokenParameters parameters);
}

/*
 * Gets Azure AD tokens through MSAL in two ways. The overload that takes a Context asks the user
 * to sign in interactively, using the lookup's label as the login hint. The overload that takes an
 * AzureOAuthInfo renews the token silently through SilentTokenTask and can force a refresh. Both
 * first ask MsalAuthManager for a client application built from the info's title and directory
 * instance. When that call returns null, the creation callback stores the new application in
 * MsalAuthManager and then goes on the same way. MSAL errors and cancellations reach the
 * listener's onFailure. An exception thrown while starting the silent task reaches onError.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

/**
 * Azure AD sign-in through MSAL: gets the public client application for the server's client id
 * (MsalAuthManager): a first sign-in asks the user (interactive token), a renewal is silent
 * (SilentTokenTask).
 */
public class AzureAuthHelper {
    /** Extras of the "azure_authentication" intent the Application handles. */
    public static final String EXTRA_AUTHORITY_URL = "authority_url";
    public static final String EXTRA_CLIENT_ID = "client_id";

    private final Activity activity;
    private final int logLevel;

    public interface AzureTokenListener {
        void onSuccess(IAuthenticationResult result);

        void onFailure(MsalException exception);

        void onError(Exception exception);
    }

    public AzureAuthHelper(Activity activity, int logLevel) {
        this.activity = activity;
        this.logLevel = logLevel;
    }

    /**
     * Sign-in after the e-mail lookup: the user signs in on Microsoft's page (an interactive token
     * for the server's resource, the lookup's login hint filled in). info must be the lookup's
     * AzureOAuthInfo.
     */
    public void acquireToken(Context context, RequestBase info, final AzureTokenListener listener) {
        // Throws ClassCastException when info is any other kind of RequestBase.
        final AzureOAuthInfo azureInfo = (AzureOAuthInfo) info;
        IPublicClientApplication application = MsalAuthManager.getInstance().getOrCreateClientApplication(activity, logLevel,
                azureInfo.getTitle(), azureInfo.getActiveDirectoryInstance(), new IPublicClientApplication.ApplicationCreatedListener() {
                    @Override
                    public void onCreated(IPublicClientApplication created) {
                        MsalAuthManager.getInstance().setClientApplication(created);
                        signIn(created, azureInfo, listener);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        listener.onFailure(exception);
                    }
                });
        // On a null result, only the onCreated callback starts the sign-in, after it stores the
        // created application for later calls.
        if (application != null) {
            signIn(application, azureInfo, listener);
        }
    }

    private void signIn(IPublicClientApplication application, AzureOAuthInfo info, final AzureTokenListener listener) {
        application.acquireToken(new AcquireTokenParameters.Builder()
                .startAuthorizationFromActivity(activity)
                .withScopes(Collections.singletonList(info.getResourceUri().concat("/.default")))
                .withLoginHint(info.getLabel())
                .withCallback(new AuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        listener.onFailure(exception);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled sign-in is reported as onFailure with a null exception, so
                        // listeners must accept null there.
                        listener.onFailure(null);
                    }
                })
                .build());
    }

    /**
     * Silent renewal: forceRefresh is passed to SilentTokenTask unchanged. The application is
     * obtained the same way as for the interactive sign-in.
     */
    public void acquireToken(final AzureOAuthInfo info, final boolean forceRefresh, final AzureTokenListener listener) {
        IPublicClientApplication application = MsalAuthManager.getInstance().getOrCreateClientApplication(activity, logLevel,
                info.getTitle(), info.getActiveDirectoryInstance(), new IPublicClientApplication.ApplicationCreatedListener() {
                    @Override
                    public void onCreated(IPublicClientApplication created) {
                        MsalAuthManager.getInstance().setClientApplication(created);
                        requestToken(created, info, forceRefresh, listener);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        listener.onFailure(exception);
                    }
                });
        if (application != null) {
            // As in the interactive path, a null result leaves the token request to the onCreated
            // callback.
            requestToken(application, info, forceRefresh, listener);
        }
    }

    /**
     * onError receives only exceptions thrown while building or starting SilentTokenTask. Failures
     * of the silent call itself come back through the callback's onError and are passed on as
     * onFailure.
     */
    private void requestToken(IPublicClientApplication application, AzureOAuthInfo info, boolean forceRefresh, final AzureTokenListener listener) {
        try {
            new SilentTokenTask(logLevel, application, info, forceRefresh, new SilentTokenTask.SilentTokenCallback() {
                @Override
                public void onSuccess(IAuthenticationResult result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onError(MsalException exception) {
                    listener.onFailure(exception);
                }
            }).executeTask();
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}

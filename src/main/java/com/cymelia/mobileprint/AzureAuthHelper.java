package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

/**
 * Azure AD sign-in through MSAL: gets the public client application for the server's client id
 * (MsalAuthManager) and acquires a token for the server's resource (SilentTokenTask).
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
     * Sign-in after the e-mail lookup. info must be the lookup's AzureOAuthInfo.
     */
    public void acquireToken(Context context, RequestBase info, AzureTokenListener listener) {
        acquireToken((AzureOAuthInfo) info, true, listener);
    }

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
            requestToken(application, info, forceRefresh, listener);
        }
    }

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

/*
 * Stand-in for MSAL's PublicClientApplication (Azure sign-in is a sign-in service: not rebuilt
 * here). Until someone signs in there is no current account, and a silent token asks for the user
 * (MsalUiRequiredException). An interactive sign-in signs the login hint in at once, as its page
 * would once the user has entered their password: the account becomes the current one and gets a
 * token ("azure-access-" and the user) that the cloud stand-in reads; silent tokens are then
 * issued for that account. Results reach the callback later, on the main thread.
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.util.Date;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    private final PublicClientApplicationConfiguration configuration;
    private IAccount account;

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
        return () -> account;
    }

    @Override
    public IAuthenticationResult acquireTokenSilent(AcquireTokenSilentParameters parameters) throws MsalException {
        if (account == null || parameters.account == null || !account.getId().equals(parameters.account.getId())) {
            throw new MsalUiRequiredException("no_account_found", "no account has signed in");
        }
        return result(account);
    }

    @Override
    public void acquireToken(AcquireTokenParameters parameters) {
        final String user = parameters.getLoginHint();
        account = new IAccount() {
            @Override
            public String getId() {
                return user;
            }

            @Override
            public String getAuthority() {
                return configuration.authority;
            }

            @Override
            public String getIdToken() {
                return "azure-id-" + user;
            }

            @Override
            public String getUsername() {
                return user;
            }
        };
        IAuthenticationResult result = result(account);
        new Handler(Looper.getMainLooper()).post(() -> parameters.getCallback().onSuccess(result));
    }

    private static IAuthenticationResult result(IAccount account) {
        Date expiresOn = new Date(System.currentTimeMillis() + 3600 * 1000L);
        return new IAuthenticationResult() {
            @Override
            public IAccount getAccount() {
                return account;
            }

            @Override
            public String getAccessToken() {
                return "azure-access-" + account.getUsername();
            }

            @Override
            public String getTenantId() {
                return "standin-tenant";
            }

            @Override
            public Date getExpiresOn() {
                return expiresOn;
            }
        };
    }
}

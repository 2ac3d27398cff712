/*
 * Keeps one MSAL public client application for the process and picks the redirect URI it is
 * created with. getOrCreateClientApplication drops the held client when it is missing or has
 * another client ID, then starts asynchronous creation via PublicClientApplication.create. The
 * field is assigned only through setClientApplication, so the caller's listener has to pass the
 * created client back before getAccount2 can find accounts. The redirect URI depends on
 * RemoteConfigManager settings and on the MFA status in the app restrictions. Static helpers read
 * the authority, ID token and username from a result, falling back to the matching tenant profile
 * of a multi-tenant account.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IClaimable;
import com.microsoft.identity.client.ICurrentAccountResult;
import com.microsoft.identity.client.IMultiTenantAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.ITenantProfile;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;

import java.util.ArrayList;

public class MsalAuthManager {
    public enum AuthOperation {
        ACQUIRE_TOKEN,
        ACQUIRE_TOKEN_SILENT
    }

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "kh1";
    private static MsalAuthManager instance = null;
    /**
     * Null until setClientApplication supplies a client; reset by clearClientApplication or by a
     * client ID change.
     */
    private IPublicClientApplication clientApplication = null;

    private MsalAuthManager() {}

    private void createClientApplication(Context context, int logLevel, String clientId, String authorityType, IPublicClientApplication.ApplicationCreatedListener listener) {
        // Always true when reached from getOrCreateClientApplication, which clears the field
        // first; create's result reaches only the listener, not this field.
        if(clientApplication == null) {
            PublicClientApplication.create(
                    context,
                    clientId,
                    authorityType,
                    resolveRedirectUri(context, logLevel, RemoteConfigManager.getInstance().isRedirectUriFromServer(), RemoteConfigManager.getInstance().getEndpointUrl(), RemoteConfigManager.getInstance().isWhitelistEnabled(), RemoteConfigManager.getInstance().getWhitelistUris(),RemoteConfigManager.getInstance().getPendingToken()),
                    listener
            );
        }
    }

    public static String getAuthority(IAuthenticationResult result) {
        IAccount account = result.getAccount();
        String targetAuthority;
        // An authority beginning with this marker text means the token response lacked it, so the
        // value is sought in the tenant profile for the result's tenant ID; a single-tenant
        // account or an absent profile gives null.
        if (!account.getAuthority().startsWith("Missing from the token response")) {
            targetAuthority = account.getAuthority();
        } else if (account instanceof IMultiTenantAccount) {
            IAccount tenantProfile = getTenantProfile(result, (IMultiTenantAccount) account);
            if (tenantProfile != null) {
                targetAuthority = tenantProfile.getAuthority();
            } else {
                targetAuthority = null;
            }
        } else {
            targetAuthority = null;
        }
        return targetAuthority;
    }

    public static String getIdToken(IAuthenticationResult result) {
        String targetIdToken;
        IClaimable account = result.getAccount();
        // Unlike authority and username, a missing ID token shows up as null rather than as the
        // marker prefix.
        if (account.getIdToken() != null) {
            targetIdToken = account.getIdToken();
        } else if (account instanceof IMultiTenantAccount) {
            IClaimable tenantProfile = getTenantProfile(result, (IMultiTenantAccount) account);
            if (tenantProfile != null) {
                targetIdToken = tenantProfile.getIdToken();
            } else {
                targetIdToken = null;
            }
        } else {
            targetIdToken = null;
        }
        return targetIdToken;
    }

    public static MsalAuthManager getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new MsalAuthManager();
        }
        return instance;
    }

    /**
     * Decision order: the server flag keeps endPointUrl as given. Otherwise, with the whitelist
     * enabled, a non-blank pendingToken absent from whiteList picks the legacy xrx-xmpc URI unless
     * the MFA status equals always_on ignoring case, and every remaining case picks the msauth
     * URI. Example: server false, whitelist on, pendingToken "abc", empty whiteList and MFA null
     * give the legacy URI; the same inputs with MFA "ALWAYS_ON" give msauth.
     */
    private String resolveRedirectUri(Context context, int logLevel, boolean redirectUriFromServer, String endPointUrl, boolean isWhitelistEnabled, ArrayList whiteList, String pendingToken) {
        String redirectUri = endPointUrl;
        String qrCodeRedirectUri = "msauth://com.cymelia.mobileprint/9BxqDVzRN9lAhItcQB5WP7O8vc0%3D";
        String xmppRedirectUri = "xrx-xmpc://com.cymelia.printportal";

        Restrictions appRestrictions = AppConfigManager.getInstance(context).getRestrictions();

        if (redirectUriFromServer) {
            // Here we keep the redirect URI given by the server
            Log.i(TAG, "AzureAuth: Use server info");
            AppLogger.logError(logLevel, TAG, "AzureAuth: Use server info");
        } else if (isWhitelistEnabled) {
            // pendingToken must be non-null here because trim is called on it; a blank token, or
            // one already listed, skips the legacy path.
            if (!pendingToken.trim().isEmpty() && !whiteList.contains(pendingToken)) {
                String mfaStatus = appRestrictions.getMfaStatus();
                // A null or empty value, or any value other than always_on, counts as MFA not
                // enforced.
                if (mfaStatus == null || mfaStatus.isEmpty() || !mfaStatus.equalsIgnoreCase("always_on")) {

                    //Here we use Legacy (xrx-xmpc://) authentication
                    Log.i(TAG, "AzureAuth: Use Legacy authentication");
                    AppLogger.logError(logLevel, TAG, "AzureAuth: Use Legacy authentication");
                    Log.i(TAG, "AzureAuth: Require this: " + pendingToken);
                    AppLogger.logError(logLevel, TAG, "AzureAuth: Require this: " + pendingToken);
                    redirectUri = xmppRedirectUri;

                } else {
                    Log.i(TAG, "AzureAuth: Use Latest authentication as QR restriction is ON");
                    AppLogger.logError(logLevel, TAG, "AzureAuth: Use Latest authentication as QR restriction is ON");
                    redirectUri = qrCodeRedirectUri;
                }
            } else {

                //Here we use Latest authentication
                Log.i(TAG, "AzureAuth: Use Latest authentication");
                AppLogger.logError(logLevel, TAG, "AzureAuth: Use Latest authentication");
                redirectUri = qrCodeRedirectUri;
            }
        } else {
            Log.i(TAG, "AzureAuth: Use New authentication");
            AppLogger.logError(logLevel, TAG, "AzureAuth: Use New authentication");
            redirectUri = qrCodeRedirectUri;
        }

        Log.i(TAG, "RedirectUri: " + redirectUri);
        AppLogger.logError(logLevel, TAG, "RedirectUri: " + redirectUri);

        return redirectUri;
    }

    private static ITenantProfile getTenantProfile(IAuthenticationResult result, IMultiTenantAccount account) {
        // Looks up the profile keyed by the result's tenant ID; callers treat a null result as no
        // value.
        return (ITenantProfile) account.getTenantProfiles().get(result.getTenantId());
    }

    public static String getUsername(IAuthenticationResult result) {
        String targetUsername;
        IClaimable account = result.getAccount();
        // Applies the same marker-prefix check and tenant profile fallback as getAuthority.
        if (!account.getUsername().startsWith("Missing from the token response")) {
            targetUsername = account.getUsername();
        } else if (account instanceof IMultiTenantAccount) {
            IClaimable tenantProfile = getTenantProfile(result, (IMultiTenantAccount) account);
            if (tenantProfile != null) {
                targetUsername = tenantProfile.getUsername();
            } else {
                targetUsername = null;
            }
        } else {
            targetUsername = null;
        }
        return targetUsername;
    }

    public void clearClientApplication() {
        clientApplication = null;
    }

    /**
     * Returns null when no client is held or when the client is neither multiple- nor
     * single-account. A multiple-account client looks the ID up directly, while a single-account
     * client yields its current account only when that account's ID equals accountId.
     * MsalException and InterruptedException from the synchronous lookups propagate.
     */
    public IAccount getAccount2(String accountId) throws MsalException, InterruptedException {
        IAccount acquiredAccount = null;

        if(clientApplication instanceof IMultipleAccountPublicClientApplication) {
            acquiredAccount = ((IMultipleAccountPublicClientApplication) clientApplication).getAccount(
                    accountId
            );
        } else if(clientApplication instanceof ISingleAccountPublicClientApplication) {
            ICurrentAccountResult currentAccountResult =
                    ((ISingleAccountPublicClientApplication) clientApplication).getCurrentAccount();
            if (currentAccountResult != null) {
                acquiredAccount = currentAccountResult.getCurrentAccount();

                if(acquiredAccount != null) {
                    if(!acquiredAccount.getId().equals(accountId)) {
                        acquiredAccount = null;
                    }
                }
            }
        }

        return acquiredAccount;
    }

    public IPublicClientApplication getOrCreateClientApplication(Context context,
                                                                 int logLevel,
                                                                 String clientId,
                                                                 String authorityType,
                                                                 IPublicClientApplication.ApplicationCreatedListener listener) {
        // A different client ID forces recreation, so switching configuration discards the old
        // client; in that branch the method returns null because the new client arrives only
        // through the listener.
        if(clientApplication == null
                || !clientApplication.getConfiguration().getClientId().equals(clientId)) {
            clearClientApplication();
            createClientApplication(context, logLevel, clientId, authorityType, listener);
        }
        return clientApplication;
    }

    public void setClientApplication(IPublicClientApplication clientApplication) {
        // Ignored while a client is held; clearClientApplication, or a client ID change in
        // getOrCreateClientApplication, must reset the field before a new client is accepted.
        if(this.clientApplication == null) {
            this.clientApplication = clientApplication;
        }
    }
}

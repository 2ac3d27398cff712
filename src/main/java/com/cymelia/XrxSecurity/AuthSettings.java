/*
 * Stores the app's sign-in and server settings in the private "settings" SharedPreferences file
 * and hands one shared UserSession to AuthClient and background tasks. The constructor derives a
 * default server URL from string resources, builds the static UserSession from it, then points
 * that session at any saved server URL; changeServerUrl later normalizes, saves and re-applies a
 * new one. Identity-provider data is kept as one encrypted "oauth_info" string: saveOAuthInfo
 * writes it, and loadOAuthInfo picks a parser from markers in the decrypted text and re-saves
 * comma-separated records. Most other members are single-key getters and setters; some write with
 * commit, others with apply, and clearLoginState resets the login-flow keys together.
 */
package com.cymelia.XrxSecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cymelia.mobileprint.AuthClient;
import com.cymelia.mobileprint.AzureOAuthInfo;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EncryptionHelper;
import com.cymelia.mobileprint.FirebaseRegisterTask;
import com.cymelia.mobileprint.LoginResult;
import com.cymelia.mobileprint.AppLogger;
import com.cymelia.mobileprint.NotificationTask;
import com.cymelia.mobileprint.OktaAuthConfig;
import com.cymelia.mobileprint.PackageManagerCompat;
import com.cymelia.mobileprint.RequestBase;
import com.cymelia.mobileprint.SamlAuthRequest;
import com.cymelia.mobileprint.SamlCallback;
import com.cymelia.mobileprint.SignInCallback;
import com.cymelia.mobileprint.TokenRefreshTask;
import com.cymelia.mobileprint.UserSession;

import j$.util.DesugarTimeZone;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AuthSettings {
    /**
     * Keys into the "settings" preferences file; each getter below supplies its own default when a
     * key is absent, so renaming a key hides values already saved under the old name.
     */
    private static final String AUTHENTICATION_EMAIL = "authentication_email";
    private static final String AUTHENTICATION_URL = "authentication_url";
    private static final String CREDENTIAL_STORAGE_PERMITTED = "credential_storage_permitted";
    private static final String CURRENT_LOGIN_TYPE = "user_login_type";
    private static final String FIREBASE_RE_REGISTER = "is_firebase_re_register";
    private static final String FIREBASE_REGISTERED = "is_firebase_registered";
    private static final String INTUNE_MAM_POLICY_SET = "is_intune_mam_policy_set";
    private static final String INTUNE_USER = "is_intune_user";
    private static final String IS_EULA_LICENSE_AGR_CHECKED = "is_eula_license_agr_checked";
    private static final String IS_EULA_PRIVACY_CHECKED = "is_eula_privacy_checked";
    private static final String IS_PBX_HOME_SCREEN = "is_pbx_home_screen";
    private static final String IS_XS_DOMAIN_CHANGED_MANUALLY = "is_xs_domain_changed_manually";
    private static final String IS_XS_SERVER_URL_CHANGED_MANUALLY = "is_xs_server_url_changed_manually";
    private static final String LDAP_FLOW_REQUEST = "ldap_flow_request";
    private static final String LOGIN_EVENT_IS_INTUNE_FLOW_TRIGGERED = "login_event_is_intune_flow_triggered";
    private static final String LOGIN_EVENT_STATUS = "login_event_status";
    private static final String PBX_ERROR_MESSAGE_SAVED = "qr_error_message_saved";
    private static final String PROMPT_COMPANY_CODE = "prompt_company_code";
    private static final String PUBLIC_PRINT_SERVER_URL = "xs_public_print_server_url";
    private static final String PUSH_NOTIFICATIONS_ENABLED = "use_push_notifications";
    private static final String SERVER_NOTIFICATIONS_URL = "xs_notifications_server_url";
    private static final String SERVER_URL = "xs_server_url";
    private static final String SHOW_PBX_DIALOG = "show_pbx_dialog";
    private static final String SSL_ONLY = "ssl_only";
    private static final String TAG;
    private static final String USE_ANALYTICS = "use_analytics";
    private static final String XS_DOMAIN_SWITCH_ENABLED = "xs_domain_switch_enabled";
    /**
     * Static, so every AuthSettings instance and every caller of getServiceConfig share one
     * UserSession; each constructor call replaces it with a fresh one.
     */
    private static UserSession serviceConfig;
    private Context context;
    /**
     * Resource-derived server URL used whenever no non-empty server URL is saved; set once in the
     * constructor, before the UserSession is built from it.
     */
    private String defaultServerUrl = null;
    private SharedPreferences prefs;
    /**
     * Last email passed to a sign-in method; it goes to AuthClient alongside the saved
     * authentication email from getUserEmail, which is a separate value.
     */
    private String userEmail;

    static {
        TAG = "a";
    }

    /**
     * Null until setAuthenticationUrl stores a value; runTask passes it on to NotificationTask.
     */
    public String getAuthenticationUrl() {
        return this.prefs.getString(AUTHENTICATION_URL, null);
    }

    public void setAuthenticationUrl(String url) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(AUTHENTICATION_URL, url);
        // commit writes synchronously before returning, unlike the apply calls used by many other
        // setters here.
        editor.commit();
    }

    /**
     * Static, so it can be read without constructing AuthSettings, which would rebuild the shared
     * UserSession; it reads the same file and key as getUserEmail and gives "" when unset.
     */
    public static String getAuthenticationEmail(Context context) {
        return context.getSharedPreferences("settings", 0).getString(AUTHENTICATION_EMAIL, "");
    }

    public void setAuthenticationEmail(String userEmail) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(AUTHENTICATION_EMAIL, userEmail);
        editor.commit();
    }

    public String getServerUrl() {
        String self = getSavedServerUrl();
        if (self != null && self.length() != 0) {
            return self;
        }
        return this.defaultServerUrl;
    }

    /**
     * Unlike getServerUrl, this returns null or the raw stored string with no default substituted.
     */
    public String getSavedServerUrl() {
        return this.prefs.getString(SERVER_URL, null);
    }

    // An empty value falls back to the default server and clears the derived server URLs
    private String setServerUrl(String self) {
        String url;
        if (self != null && self.length() != 0) {
            url = ensureHttps(self);
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        } else {
            url = this.defaultServerUrl;
            setPublicPrintServerUrl(null);
            setNotificationsServerUrl(null);
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(SERVER_URL, url);
        editor.commit();
        return url;
    }

    /**
     * Package-private; setServerUrl calls it with null so a reset to the default server does not
     * keep URLs tied to the previous server.
     */
    void setPublicPrintServerUrl(String self) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(PUBLIC_PRINT_SERVER_URL, self);
        editor.commit();
    }

    public String getPublicPrintServerUrl() {
        return this.prefs.getString(PUBLIC_PRINT_SERVER_URL, null);
    }

    void setNotificationsServerUrl(String self) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(SERVER_NOTIFICATIONS_URL, self);
        editor.commit();
    }

    public String getNotificationsServerUrl() {
        return this.prefs.getString(SERVER_NOTIFICATIONS_URL, null);
    }

    /**
     * Returns "" rather than null when nothing has been saved.
     */
    public String getQrErrorMessage() {
        return this.prefs.getString(PBX_ERROR_MESSAGE_SAVED, "");
    }

    public void setQrErrorMessage(String errorMessage) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(PBX_ERROR_MESSAGE_SAVED, errorMessage);
        editor.apply();
    }

    /**
     * Order matters: defaultServerUrl must exist before createServiceConfig passes it to
     * UserSession, and applyServerUrl needs that session already in the static field. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    public AuthSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings", 0);
        this.defaultServerUrl = buildDefaultServerUrl();
        serviceConfig = createServiceConfig();
        applyServerUrl();
    }

    /**
     * Finds a string resource id by name through DialogUtils, so the resource is located at run
     * time rather than referenced directly.
     */
    private int getStringResId(String id) {
        return DialogUtils.getResourceId(this.context, id, "string");
    }

    /**
     * Joins two string resources with "/"; getString throws Resources.NotFoundException when a
     * resource is absent, and buildDefaultServerUrl catches that.
     */
    String buildServiceUrl() {
        return String.format("%s/%s", this.context.getString(getStringResId("login_service_url")), this.context.getString(getStringResId("service_name")));
    }

    public boolean isAnalyticsEnabled() {
        // Analytics default to on until explicitly turned off.
        return this.prefs.getBoolean(USE_ANALYTICS, true);
    }

    public void setAnalyticsEnabled(boolean enable) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(USE_ANALYTICS, enable);
        editor.apply();
    }

    private static String ensureHttps(String self) {
        if (!self.startsWith("https://") && !self.startsWith("http://")) {
            return "https://" + self;
        }
        return self;
    }

    /**
     * Asks the package manager for activities that can handle a VIEW intent for an http URI; false
     * means no installed app can open a web link.
     */
    public static boolean isBrowserAvailable(Context context) {
        Intent oIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example"));
        List<ResolveInfo> appList = PackageManagerCompat.queryIntentActivities2(context.getPackageManager(), oIntent, 0);
        if (appList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * A saved URL sets both the display name and the user id of the session. With none saved, only
     * the display name is set, to the default, and the user id is not touched here.
     */
    private void applyServerUrl() {
        String self = this.prefs.getString(SERVER_URL, null);
        if (self != null && self.length() > 0) {
            serviceConfig.setDisplayName(self);
            serviceConfig.setUserId(self);
            return;
        }
        serviceConfig.setDisplayName(this.defaultServerUrl);
    }

    private String buildDefaultServerUrl() {
        try {
            return buildServiceUrl();
        } catch (Resources.NotFoundException e) {
            // Used when either resource is missing; it already ends with "/", as the values
            // setServerUrl normalizes do.
            return String.format("%s/%s", "https://login-service.example", "CommonLoginService.svc/");
        }
    }

    /**
     * Only these three subtypes are stored; null or any other RequestBase leaves the existing
     * "oauth_info" value untouched. Each branch encrypts the item's text for the given log level
     * and writes it with apply, replacing whatever provider data was there.
     */
    public void saveOAuthInfo(int nLogLevel, RequestBase item) {
        if (item instanceof AzureOAuthInfo) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("oauth_info", EncryptionHelper.encryptString(this.context, item.getItemText(nLogLevel)));
            editor.apply();
        } else if (item instanceof OktaAuthConfig) {
            SharedPreferences.Editor editor2 = this.prefs.edit();
            editor2.putString("oauth_info", EncryptionHelper.encryptString(this.context, item.getItemText(nLogLevel)));
            editor2.apply();
        } else if (item instanceof SamlAuthRequest) {
            SharedPreferences.Editor editor3 = this.prefs.edit();
            editor3.putString("oauth_info", EncryptionHelper.encryptString(this.context, item.getItemText(nLogLevel)));
            editor3.apply();
        }
    }

    public RequestBase getOAuthInfo() {
        // Log level 0 is passed through to the parsers' warning logs.
        return loadOAuthInfo(0);
    }

    /**
     * Dispatch is by substring: "OktaOAuthInfo" is tested first, then "SamlAuthInfo", then the
     * "#@#" marker of the Okta comma format, then "AzureOAuthInfo"; anything else is treated as
     * the older Azure comma format. Returns null when nothing is stored or when the chosen parser
     * rejects the text.
     */
    public RequestBase loadOAuthInfo(int nLogLevel) {
        RequestBase item = null;
        String encText = EncryptionHelper.decryptString(this.context, this.prefs.getString("oauth_info", null));
        if (encText != null) {
            if (encText.contains("OktaOAuthInfo")) {
                item = parseOktaOAuthInfo(nLogLevel, encText);
            } else if (!encText.contains("SamlAuthInfo")) {
                if (encText.contains("#@#")) {
                    // The marker is stripped from the whole string before splitting, so it may sit
                    // anywhere in the stored value.
                    item = parseOktaCsvInfo(nLogLevel, encText.replace("#@#", ""));
                } else if (encText.contains("AzureOAuthInfo")) {
                    item = parseAzureOAuthInfo(nLogLevel, encText);
                } else {
                    item = parseLegacyOAuthInfo(nLogLevel, encText);
                }
            } else {
                item = parseSamlAuthInfo(nLogLevel, encText);
            }
        }
        return item;
    }

    /**
     * org.json's optString with no default yields "" for a missing key, so absent fields become
     * empty strings rather than null; text that is not JSON throws inside the try, is logged, and
     * null is returned.
     */
    private OktaAuthConfig parseOktaOAuthInfo(int nLogLevel, String encText) {
        OktaAuthConfig item = null;
        try {
            JSONObject oJSONRoot = new JSONObject(encText).optJSONObject("OktaOAuthInfo");
            if (oJSONRoot != null) {
                item = new OktaAuthConfig();
                item.setTitle(oJSONRoot.optString("ClientId"));
                item.setSubtitle(oJSONRoot.optString("RedirectUri"));
                item.setDiscoveryUri(oJSONRoot.optString("DiscoveryUri"));
                item.setScopes(oJSONRoot.optString("Scopes"));
                // GenesisUrl goes into the description and RefreshToken into the footer, the same
                // slots that parseOktaCsvInfo fills from its fifth and sixth values.
                item.setDescription(oJSONRoot.optString("GenesisUrl"));
                item.setFooter(oJSONRoot.optString("RefreshToken"));
            }
        } catch (Exception e) {
            String str = TAG;
            Log.e(str, "Exception in Oauth data parser", e);
            AppLogger.logWarnWithThrowable(nLogLevel, str, "Exception in Oauth data parser", e);
        }
        return item;
    }

    private SamlAuthRequest parseSamlAuthInfo(int nLogLevel, String encText) {
        SamlAuthRequest item = null;
        try {
            // Returns null, not an empty SamlAuthRequest, when the "SamlAuthInfo" object is
            // absent; only the URL and three identifiers are read, with no client id, redirect or
            // token.
            JSONObject oJSONRoot = new JSONObject(encText).optJSONObject("SamlAuthInfo");
            if (oJSONRoot != null) {
                item = new SamlAuthRequest();
                item.setDescription(oJSONRoot.optString("GenesisUrl"));
                item.setAccountId(oJSONRoot.optString("AccountId"));
                item.setTenantId(oJSONRoot.optString("TenantId"));
                item.setDisplayId(oJSONRoot.optString("DisplayId"));
            }
        } catch (Exception e) {
            String str = TAG;
            Log.e(str, "Exception in Oauth data parser", e);
            AppLogger.logWarnWithThrowable(nLogLevel, str, "Exception in Oauth data parser", e);
        }
        return item;
    }

    private AzureOAuthInfo parseAzureOAuthInfo(int nLogLevel, String encText) {
        AzureOAuthInfo oItem = null;
        try {
            // Same field mapping and order as parseLegacyOAuthInfo: its values 0 to 10 correspond
            // to ActiveDirectoryInstance through DisplayId here.
            JSONObject oJSONRoot = new JSONObject(encText).optJSONObject("AzureOAuthInfo");
            if (oJSONRoot != null) {
                oItem = new AzureOAuthInfo();
                oItem.setActiveDirectoryInstance(oJSONRoot.optString("ActiveDirectoryInstance", ""));
                oItem.setTitle(oJSONRoot.optString("ClientId", ""));
                oItem.setSubtitle(oJSONRoot.optString("RedirectUri", ""));
                oItem.setResourceUri(oJSONRoot.optString("ResourceUri", ""));
                oItem.setAuthorizationCodeUri(oJSONRoot.optString("AuthorizationCodeUri", ""));
                oItem.setAccessTokenUri(oJSONRoot.optString("AccessTokenUri", ""));
                oItem.setDescription(oJSONRoot.optString("GenesisUrl", ""));
                oItem.setFooter(oJSONRoot.optString("RefreshToken", ""));
                oItem.setAccountId(oJSONRoot.optString("AccountId", ""));
                oItem.setTenantId(oJSONRoot.optString("TenantId", ""));
                oItem.setDisplayId(oJSONRoot.optString("DisplayId", ""));
            }
        } catch (Exception e) {
            String str = TAG;
            Log.e(str, "Exception in Azure data parser", e);
            AppLogger.logWarnWithThrowable(nLogLevel, str, "Exception in Azure data parser", e);
        }
        return oItem;
    }

    // Comma-separated Azure values; re-saved in the current format once parsed
    private AzureOAuthInfo parseLegacyOAuthInfo(int nLogLevel, String encText) {
        if (encText != null) {
            // split with limit 0 drops trailing empty strings, so a record whose last fields are
            // empty yields fewer than 11 parts and is rejected; a value containing a comma shifts
            // every later field.
            String[] aItems = encText.split(",", 0);
            // Parts beyond the eleventh are ignored.
            if (aItems.length >= 11) {
                AzureOAuthInfo oItem = new AzureOAuthInfo();
                oItem.setActiveDirectoryInstance(aItems[0]);
                oItem.setTitle(aItems[1]);
                oItem.setSubtitle(aItems[2]);
                oItem.setResourceUri(aItems[3]);
                oItem.setAuthorizationCodeUri(aItems[4]);
                oItem.setAccessTokenUri(aItems[5]);
                oItem.setDescription(aItems[6]);
                oItem.setFooter(aItems[7]);
                oItem.setAccountId(aItems[8]);
                oItem.setTenantId(aItems[9]);
                oItem.setDisplayId(aItems[10]);
                saveOAuthInfo(nLogLevel, oItem);
                return oItem;
            }
        }
        return null;
    }

    // Comma-separated Okta values; re-saved in the current format once parsed
    private OktaAuthConfig parseOktaCsvInfo(int nLogLevel, String encText) {
        OktaAuthConfig oItem = null;
        if (encText != null) {
            String[] aItems = encText.split(",", 0);
            // Exactly six parts are required; trailing empty values such as an empty refresh token
            // are dropped by split, leaving five parts and a null result.
            if (aItems.length == 6) {
                try {
                    oItem = new OktaAuthConfig();
                    oItem.setTitle(aItems[0]);
                    oItem.setSubtitle(aItems[1]);
                    oItem.setDiscoveryUri(aItems[2]);
                    oItem.setScopes(aItems[3]);
                    oItem.setDescription(aItems[4]);
                    oItem.setFooter(aItems[5]);
                    // If saving throws, the catch logs it and the populated item is still
                    // returned, since oItem was assigned before the save.
                    saveOAuthInfo(nLogLevel, oItem);
                } catch (Exception e) {
                    String str = TAG;
                    Log.e(str, "oAuthOKTA: ", e);
                    AppLogger.logWarnWithThrowable(nLogLevel, str, "oAuthOKTA: ", e);
                }
            }
        }
        return oItem;
    }

    /**
     * "" means no login type is recorded; clearLoginState resets it to that.
     */
    public String getCurrentLoginType() {
        return this.prefs.getString(CURRENT_LOGIN_TYPE, "");
    }

    public void setCurrentLoginType(String loginTypeValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(CURRENT_LOGIN_TYPE, loginTypeValue);
        editor.apply();
    }

    public void setCredentialStoragePermitted(boolean permitted) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(CREDENTIAL_STORAGE_PERMITTED, permitted);
        editor.commit();
    }

    // Stores an expiration 15 minutes past the token's expiry, or 30 minutes from now if the token is already within 15 minutes of expiring
    public void setTokenExpiration(LoginResult oAuthInfo) {
        if (oAuthInfo != null) {
            // Both calendars use UTC, so the comparison is between absolute instants.
            Calendar oNow = Calendar.getInstance(DesugarTimeZone.getTimeZone("utc"));
            long lExpiresOn = oAuthInfo.getExpiresOn();
            Calendar oCurrentProductExpirationCalendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("utc"));
            oCurrentProductExpirationCalendar.setTimeInMillis(lExpiresOn);
            // Calendar field 12 is Calendar.MINUTE. Example: a token expiring at 10:00 with now
            // 09:00 gives 09:45, not yet reached, so the final +15 stores 10:00; with now 09:50
            // the value becomes 10:05 and then 10:20. A null argument stores nothing.
            oCurrentProductExpirationCalendar.add(12, -15);
            if (oNow.compareTo(oCurrentProductExpirationCalendar) >= 0) {
                oCurrentProductExpirationCalendar.setTimeInMillis(oNow.getTimeInMillis());
                oCurrentProductExpirationCalendar.add(12, 15);
            }
            oCurrentProductExpirationCalendar.add(12, 15);
            setExpirationDate(oCurrentProductExpirationCalendar.getTimeInMillis());
        }
    }

    /**
     * Milliseconds since the epoch, written synchronously with commit.
     */
    private void setExpirationDate(long lExpirationDate) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("expiration_date", lExpirationDate);
        editor.commit();
    }

    /**
     * Defaults to false, so SSL-only must be switched on explicitly.
     */
    public boolean isSslOnly() {
        boolean bSslOnly = this.prefs.getBoolean(SSL_ONLY, false);
        new StringBuilder().append("SSL only is  ").append(bSslOnly);
        return bSslOnly;
    }

    public void setSslOnly(boolean sett) {
        new StringBuilder().append("SSL only being set to ").append(sett);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(SSL_ONLY, sett);
        editor.apply();
    }

    public boolean isEulaLicenseChecked() {
        return this.prefs.getBoolean(IS_EULA_LICENSE_AGR_CHECKED, false);
    }

    public boolean isEulaPrivacyChecked() {
        return this.prefs.getBoolean(IS_EULA_PRIVACY_CHECKED, false);
    }

    /**
     * Both flags go through one editor so they are applied together; setConsentAccepted and
     * setTermsOfServiceAccepted each write just one of the same two keys.
     */
    public void setEulaAccepted(boolean privacy, boolean licenses) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_EULA_PRIVACY_CHECKED, privacy);
        editor.putBoolean(IS_EULA_LICENSE_AGR_CHECKED, licenses);
        editor.apply();
    }

    public void setConsentAccepted(boolean accepted) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_EULA_PRIVACY_CHECKED, accepted);
        editor.apply();
    }

    public void setTermsOfServiceAccepted(boolean accepted) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_EULA_LICENSE_AGR_CHECKED, accepted);
        editor.apply();
    }

    /**
     * This flag is not among the keys reset by clearLoginState.
     */
    public void setLoggedOut(boolean loggedOut) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("is_logged_out", loggedOut);
        editor.apply();
    }

    /** Writes out the changes still pending from apply. */
    public void save() {
        this.prefs.edit().commit();
    }

    public boolean isPushNotificationsEnabled() {
        // Defaults to true when unset.
        return this.prefs.getBoolean(PUSH_NOTIFICATIONS_ENABLED, true);
    }

    public void setPushNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(PUSH_NOTIFICATIONS_ENABLED, enabled);
        editor.commit();
    }

    /**
     * Stored as the string "true" or "false", not a boolean, so callers of getIsIntuneUser compare
     * strings; reading this key with getBoolean would throw ClassCastException.
     */
    public void setIsIntuneUser(boolean isIntuneUser) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(INTUNE_USER, String.valueOf(isIntuneUser));
        editor.apply();
    }

    /**
     * Returns "false" when unset.
     */
    public String getIsIntuneUser() {
        return this.prefs.getString(INTUNE_USER, String.valueOf(false));
    }

    /**
     * Same string encoding as setIsIntuneUser.
     */
    public void setIntuneMamPolicySet(boolean isIntuneUser) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(INTUNE_MAM_POLICY_SET, String.valueOf(isIntuneUser));
        editor.apply();
    }

    public String getIntuneMamPolicySet() {
        return this.prefs.getString(INTUNE_MAM_POLICY_SET, String.valueOf(false));
    }

    public String getLoginEventStatus() {
        return this.prefs.getString(LOGIN_EVENT_STATUS, "");
    }

    public void setLoginEventStatus(String loginEventStatus) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(LOGIN_EVENT_STATUS, loginEventStatus);
        editor.apply();
    }

    public void setIsLoginEventIntuneFlowTriggered(boolean IsLoginEventIntuneFlowTriggered) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(LOGIN_EVENT_IS_INTUNE_FLOW_TRIGGERED, IsLoginEventIntuneFlowTriggered);
        editor.apply();
    }

    public void setSamlProviderName(String providerName) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("saml_provider_name", providerName);
        editor.apply();
    }

    public String getUserEmail() {
        return this.prefs.getString(AUTHENTICATION_EMAIL, "");
    }

    /**
     * The passed email is kept in the userEmail field and given to AuthClient together with the
     * saved authentication email; the four sign-in methods differ only in the AuthClient
     * constructor argument and the signIn variant called.
     */
    public void signInWithActivity(Activity activity, String userEmail) throws Exception {
        this.userEmail = userEmail;
        AuthClient authClient = new AuthClient(activity, serviceConfig);
        authClient.signIn(this.userEmail, getUserEmail());
    }

    /**
     * Takes a plain Context, for callers without an Activity.
     */
    public void signInWithContext(Context context, String userEmail) throws Exception {
        this.userEmail = userEmail;
        AuthClient authClient = new AuthClient(context, serviceConfig);
        authClient.signIn(this.userEmail, getUserEmail());
    }

    /**
     * Same as signInWithActivity, but forwards the callback to AuthClient.
     */
    public void signIn(Activity activity, String userEmail, SignInCallback callback) throws Exception {
        this.userEmail = userEmail;
        AuthClient authClient = new AuthClient(activity, serviceConfig);
        authClient.signInWithCallback(this.userEmail, getUserEmail(), callback);
    }

    /**
     * Passes the ConnectivityManager through to AuthClient.
     */
    void signInWithConnectivity(Activity activity, ConnectivityManager connectionCheck, String userEmail) throws Exception {
        this.userEmail = userEmail;
        AuthClient authClient = new AuthClient(activity, serviceConfig);
        authClient.signInWithConnectivity(connectionCheck, this.userEmail, getUserEmail());
    }

    /**
     * Restores four of these keys to the defaults their getters return and the flow-triggered flag
     * to false, in one apply; server URLs, stored identity-provider data, the email and the
     * consent flags are left as they are.
     */
    public void clearLoginState() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(CURRENT_LOGIN_TYPE, "");
        editor.putString(INTUNE_MAM_POLICY_SET, String.valueOf(false));
        editor.putString(INTUNE_USER, String.valueOf(false));
        editor.putString(LOGIN_EVENT_STATUS, "");
        editor.putBoolean(LOGIN_EVENT_IS_INTUNE_FLOW_TRIGGERED, false);
        editor.apply();
    }

    /**
     * Uses the saved authentication email, not the userEmail field.
     */
    public void runWithCallback(int nLogLevel, String callingActivity, SamlCallback callback) {
        new TokenRefreshTask(this.context, nLogLevel, getUserEmail(), callingActivity, callback).run();
    }

    /**
     * Hands NotificationTask the saved email and the authentication URL, which is null if
     * setAuthenticationUrl was never called.
     */
    public void runTask(int nLogLevel, String callingActivity) {
        new NotificationTask(this.context, nLogLevel, callingActivity, getUserEmail(), getAuthenticationUrl()).run();
    }

    public void runTaskWithDefaults(String callingActivity) {
        runTask(0, callingActivity);
    }

    /**
     * Returns the shared static session, so changes made through it are seen by every AuthSettings
     * instance.
     */
    public UserSession getServiceConfig() {
        return serviceConfig;
    }

    /**
     * Built from defaultServerUrl, so it must run after that field is set; it also records the app
     * version and the device API level.
     */
    private UserSession createServiceConfig() {
        UserSession oConfig = new UserSession(this.defaultServerUrl);
        oConfig.setAppVersion(XsSupportActivity.getAppVersion(this.context));
        oConfig.setSdkVersion(Build.VERSION.SDK_INT);
        return oConfig;
    }

    public String changeServerUrl(String self) {
        String result = setServerUrl(self);
        serviceConfig.setDisplayName(result);
        serviceConfig.setUserId(result);
        return result;
    }

    public void setDeviceId(String nDeviceID) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("device_id", nDeviceID);
        editor.commit();
    }

    public String getDeviceId() {
        return this.prefs.getString("device_id", null);
    }

    /**
     * Null or empty input is ignored, so the previously saved domain stays in place.
     */
    public void setXsDomain(String pbxDomain) {
        if (pbxDomain != null && !pbxDomain.isEmpty()) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("xs_domain", pbxDomain);
            editor.commit();
        }
    }

    /**
     * Null until a non-empty domain has been saved.
     */
    public String getXsDomain() {
        return this.prefs.getString("xs_domain", null);
    }

    public void setXsDomainChangedManually(boolean changed) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_XS_DOMAIN_CHANGED_MANUALLY, changed);
        editor.apply();
    }

    public boolean isXsDomainChangedManually() {
        return this.prefs.getBoolean(IS_XS_DOMAIN_CHANGED_MANUALLY, false);
    }

    public void setXsDomainSwitchEnabled(boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(XS_DOMAIN_SWITCH_ENABLED, enabled);
        editor.commit();
    }

    public boolean isXsDomainSwitchEnabled() {
        return this.prefs.getBoolean(XS_DOMAIN_SWITCH_ENABLED, false);
    }

    public void setXsServerUrlChangedManually(boolean changed) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_XS_SERVER_URL_CHANGED_MANUALLY, changed);
        editor.apply();
    }

    public boolean isXsServerUrlChangedManually() {
        return this.prefs.getBoolean(IS_XS_SERVER_URL_CHANGED_MANUALLY, false);
    }

    public boolean isPbxHomeScreen() {
        return this.prefs.getBoolean(IS_PBX_HOME_SCREEN, false);
    }

    public void setPbxHomeScreen(boolean pbxService) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(IS_PBX_HOME_SCREEN, pbxService);
        editor.apply();
    }

    public boolean isPromptCompanyCode() {
        return this.prefs.getBoolean(PROMPT_COMPANY_CODE, false);
    }

    void setPromptCompanyCode(boolean bPromptCompanyCode) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(PROMPT_COMPANY_CODE, bPromptCompanyCode);
        editor.commit();
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isShowPbxDialog() {
        return this.prefs.getBoolean(SHOW_PBX_DIALOG, true);
    }

    public void setShowPbxDialog(boolean show) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(SHOW_PBX_DIALOG, !show);
        editor.apply();
    }

    /**
     * Defaults to true until setFirebaseReRegister stores a value.
     */
    public boolean isFirebaseReRegister() {
        return this.prefs.getBoolean(FIREBASE_RE_REGISTER, true);
    }

    public void setFirebaseReRegister(boolean show) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(FIREBASE_RE_REGISTER, show);
        editor.apply();
    }

    /** Whether this device's push token was registered with registerFirebase and not since removed. */
    public boolean isFirebaseRegistered() {
        return this.prefs.getBoolean(FIREBASE_REGISTERED, false);
    }

    public void registerFirebase(Context context, String authToken) {
        new AuthClient(context, serviceConfig).signIn(authToken, getUserEmail());
        // The flag is set only after signIn returns without throwing; an exception from signIn
        // leaves it unchanged.
        this.prefs.edit().putBoolean(FIREBASE_REGISTERED, true).apply();
    }

    /** Removes this device's push registration; the callback runs once the request is done. */
    public void unregisterFirebase(Context context, String authToken, SignInCallback callback) {
        new FirebaseRegisterTask(serviceConfig, new HashMap(), getUserEmail(), "", getDeviceId(), authToken, false, callback).executeTask();
        // The flag is cleared as soon as executeTask returns, regardless of what the callback
        // later reports.
        this.prefs.edit().putBoolean(FIREBASE_REGISTERED, false).apply();
    }

    public void setLdapFlowRequest(String ldapRequest) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(LDAP_FLOW_REQUEST, ldapRequest);
        editor.apply();
    }

    /**
     * Returns "" when unset.
     */
    public String getLdapFlowRequest() {
        return this.prefs.getString(LDAP_FLOW_REQUEST, "");
    }

    /**
     * When the named bool resource exists and is true, the orientation is left alone. A missing
     * resource makes getBoolean throw, which is caught and counts as false. Every other case calls
     * setRequestedOrientation(1), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, locking the activity
     * to portrait.
     */
    void checkForcePortrait(Activity activeActivity, String resourceString) {
        int resValue = DialogUtils.getResourceId(activeActivity, resourceString, "bool");
        boolean resValueBool = false;
        try {
            resValueBool = activeActivity.getResources().getBoolean(resValue);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "checkForcePortraitRequired: Exception - R.bool." + resourceString + " not found");
        }
        if (resValue > 0 && resValueBool) {
            Log.i(TAG, "checkForcePortraitRequired2: tablet");
            return;
        }
        Log.i(TAG, "checkForcePortraitRequired2: phone");
        activeActivity.setRequestedOrientation(1);
    }
}

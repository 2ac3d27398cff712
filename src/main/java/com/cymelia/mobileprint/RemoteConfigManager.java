/*
 * Holds process-wide settings for login, redirects, whitelisted hosts and secure printer models;
 * some come from Firebase Remote Config and the rest are set by callers. getInstance creates the
 * single instance lazily, and its constructor applies default config settings. fetchRemoteConfig
 * fetches and activates values; on success it copies the redirect, whitelist and SAML flags into
 * fields, turns the whitelist JSON into host names and sets the static remoteConfigFetched flag.
 * Getters return whatever was last stored, so reads before the fetch completes see the constructor
 * defaults.
 */
package com.cymelia.mobileprint;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String TAG = "ab2";
    private static RemoteConfigManager instance;
    private ArrayList secureModels;
    private final FirebaseRemoteConfig remoteConfig;
    private ArrayList whitelistUris;
    private boolean redirectUriFromServer = false;
    private boolean secureModelsOnly;
    private boolean
            whitelistEnabled = false;
    private boolean redirectEnabled;
    private boolean secureDiscovery;
    String accountName;
    String tenantId;
    /**
     * Set to true only after a successful fetch; nothing here resets it.
     */
    public static boolean remoteConfigFetched;
    private boolean remoteOverride;
    private boolean legacyFlow;
    private String endpointUrl;
    private boolean samlLogin;
    private String printerModelHint;
    private String pendingToken;
    String authUrl;
    private boolean fetchEnabled;
    String clientKey;
    private String samlRedirectUrl;
    private String cloudRedirectUri;

    /**
     * Defaults are an empty token, SAML login on, empty lists and fetching enabled; the other
     * flags start false and the other strings null.
     */
    private RemoteConfigManager() {
        pendingToken = "";
        samlLogin = true;
        whitelistUris = new ArrayList();
        secureModels = new ArrayList();
        fetchEnabled = true;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        applyConfigSettings();
    }

    /**
     * The first call builds the instance, which calls FirebaseRemoteConfig.getInstance(), so
     * Firebase must be initialized by then.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }

        return instance;
    }

    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Log.i(TAG, "Remote config pulled successfully", new Throwable().getCause());
            boolean useRedirectUri = remoteConfig.getBoolean("use_redirect_uri_from_server");
            boolean useWhitelist = remoteConfig.getBoolean("use_whitelist");
            String whitelistJson = remoteConfig.getString("whitelist_uris");
            boolean saml = remoteConfig.getBoolean("saml_login");
            Log.i(TAG, "URUFS: " + useRedirectUri);
            Log.i(TAG, "UW: " + useWhitelist);
            setRedirectUriFromServer(useRedirectUri);
            setWhitelistEnabled(useWhitelist);
            setSamlLogin(saml);
            // Set before the whitelist is parsed, so it stays true even if that JSON is malformed.
            remoteConfigFetched = true;

            try {
                // Expects an object with a "uris" string array; each entry is parsed as a URI and
                // only its host is kept, so an entry without a host adds null.
                JSONArray uris = (new JSONObject(whitelistJson)).getJSONArray("uris");
                // An empty array leaves the previous whitelist in place.
                if (uris.length() > 0) {
                    ArrayList hosts = new ArrayList(uris.length());

                    for(int i = 0; i < uris.length(); ++i) {
                        hosts.add(Uri.parse(uris.getString(i)).getHost());
                    }

                    this.setWhitelistUris(hosts);
                }
            } catch (Exception e) {
                // A JSON error is logged and the earlier whitelist is kept, while the flags set
                // above remain applied.
                Log.e(TAG, "Failed to read whitelist uris with exception: " + e.getMessage(), e);
            }
        } else if (task.getException() != null) {
            Log.e(TAG, "Pulling Remote config initialization failed with exception: " + task.getException().getMessage(), task.getException());
        } else {
            Log.e(TAG, "Pulling Remote config initialization failed");
        }

    }

    private void setSecureModels(ArrayList models) {
        this.secureModels = models;
    }

    public void applyConfigSettings() {
        // An empty builder, so the library's default fetch settings apply.
        FirebaseRemoteConfigSettings settings = (new FirebaseRemoteConfigSettings.Builder()).build();
        remoteConfig.setConfigSettingsAsync(settings);
    }

    public void fetchRemoteConfig() {
        // Asynchronous; onRemoteConfigFetched runs when the fetch-and-activate task completes.
        this.getRemoteConfig().fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigFetched(task));
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getCloudRedirectUri() {
        return cloudRedirectUri;
    }

    public String getEndpointUrl() {
        return endpointUrl;
    }

    public String getPendingToken() {
        return pendingToken;
    }

    public String getPrinterModelHint() {
        return printerModelHint;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public String getSamlRedirectUrl() {
        return samlRedirectUrl;
    }

    public ArrayList getSecureModels() {
        return secureModels;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Returns the stored list itself, so changes made by callers show here too.
     */
    public ArrayList getWhitelistUris() {
        return whitelistUris;
    }

    public boolean isFetchEnabled() {
        return fetchEnabled;
    }

    public boolean isLegacyFlow() {
        return legacyFlow;
    }

    public boolean isRedirectEnabled() {
        return redirectEnabled;
    }

    public boolean isRedirectUriFromServer() {
        return redirectUriFromServer;
    }

    public boolean isRemoteOverride() {
        return remoteOverride;
    }

    public boolean isSamlLogin() {
        return samlLogin;
    }

    public boolean isSecureDiscovery() {
        return secureDiscovery;
    }

    public boolean isSecureModelsOnly() {
        return secureModelsOnly;
    }

    public boolean isWhitelistEnabled() {
        return whitelistEnabled;
    }

    public void parseSecureModels(String json) {
        try {
            // Reads a "models" string array from caller JSON; an empty array or any parse error
            // keeps the current list, and errors are logged.
            JSONArray models = (new JSONObject(json)).getJSONArray("models");
            if (models.length() > 0) {
                ArrayList list = new ArrayList(models.length());

                for(int i = 0; i < models.length(); ++i) {
                    list.add(models.getString(i));
                }

                this.setSecureModels(list);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read secure printer models with exception: " + e.getMessage(), e);
        }

    }

    public void setAccountName(String value) {
        accountName = value;
    }

    public void setAuthUrl(String value) {
        authUrl = value;
    }

    public void setClientKey(String value) {
        clientKey = value;
    }

    public void setCloudRedirectUri(String value) {
        cloudRedirectUri = value;
    }

    public void setEndpointUrl(String value) {
        endpointUrl = value;
    }

    public void setFetchEnabled(boolean value) {
        fetchEnabled = value;
    }

    public void setLegacyFlow(boolean value) {
        legacyFlow = value;
    }

    public void setPendingToken(String value) {
        pendingToken = value;
    }

    public void setPrinterModelHint(String value) {
        printerModelHint = value;
    }

    public void setRedirectEnabled(boolean value) {
        redirectEnabled = value;
    }

    public void setRedirectUriFromServer(boolean value) {
        redirectUriFromServer = value;
    }

    public void setRemoteOverride(boolean value) {
        remoteOverride = value;
    }

    public void setSamlLogin(boolean value) {
        samlLogin = value;
    }

    public void setSamlRedirectUrl(String value) {
        samlRedirectUrl = value;
    }

    public void setSecureDiscovery(boolean value) {
        secureDiscovery = value;
    }

    public void setSecureModelsOnly(boolean value) {
        secureModelsOnly = value;
    }

    public void setTenantId(String value) {
        tenantId = value;
    }

    public void setWhitelistEnabled(boolean value) {
        whitelistEnabled = value;
    }

    /**
     * Replaces the whole list; onRemoteConfigFetched passes host names here.
     */
    public void setWhitelistUris(ArrayList value) {
        whitelistUris = value;
    }
}

/*
 * Builds an OAuth configuration from a JSON settings object. The discovery URI comes from
 * IssuerUri. Client id, scopes, login hint and redirect URI come from the application entries of
 * type 2. The client id is kept in the inherited title, the login hint in label and the refresh
 * token in footer, while description is emitted as GenesisUrl. bind copies access and id tokens
 * from an AppAuth TokenResponse into items. getItemText, toJsonObject and toString each serialise
 * the settings in their own format.
 */
package com.cymelia.mobileprint;

import android.net.Uri;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import net.openid.appauth.TokenResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OktaAuthConfig extends RequestBase {

    private String discoveryUri;
    private String scopes;
    /**
     * Static, so a redirect URI picked while any instance is constructed changes the value that
     * every instance serialises.
     */
    private static String defaultRedirectUri = "com.cymelia.mobileprint:/okta_redirect";

    public OktaAuthConfig() {
        super();
    }

    private static final String logTag = "el1";

    /**
     * A JSONException is only logged, and any fields not yet reached stay unset. IssuerBaseUri is
     * read only for logging, and its failure is caught separately so parsing goes on.
     */
    public OktaAuthConfig(JSONObject bouncerConfig, boolean scopeEnabled) {
        try {
            Log.i("OAUTH", "OKTA configuration set with scope " + scopeEnabled);
            AppLogger.logError(1, "OAUTH", "OKTA configuration set with scope " + scopeEnabled);
            try {
                String issuerBaseUri = bouncerConfig.getString("IssuerBaseUri");
                Log.i("OAUTH", "Issuer BaseUri " + issuerBaseUri);
                AppLogger.logError(1, "OAUTH", "Issuer BaseUri " + issuerBaseUri);
            } catch (Exception e) {
                Log.e("OAUTH", "IssuerBaseUri parsing failed" + e.getMessage());
            }

            String issuerUri = bouncerConfig.getString("IssuerUri");
            // Appends the standard OpenID Connect discovery path to the issuer URI.
            discoveryUri = issuerUri + "/.well-known/openid-configuration";
            JSONArray applications = bouncerConfig.getJSONArray("Applications");

            for (int i = 0; i < applications.length(); i++) {
                JSONObject appObj = applications.getJSONObject(i);

                // only applications of type 2 are used
                if (appObj.optInt("ApplictionType", -1) == 2) {
                    // There is no break, so with several type-2 entries the last one's values win.
                    // Entries lacking the type key default to -1 and are skipped, while a missing
                    // key in a matching entry aborts the rest of parsing.
                    title = appObj.getString("ClientId");
                    scopes = resolveScope(appObj.getString("AuthorizatonCodeUri"), scopeEnabled);
                    label = appObj.getString("LoginHint");
                    defaultRedirectUri = pickRedirectUri(appObj);
                }
            }

            Log.i("OAUTH", "Scope set for OAUTH is " + scopes);
            AppLogger.logError(1, "OAUTH", "Scope set for OAUTH is " + scopes);
        } catch (JSONException e) {
            Log.e("OKTA_INFO", "OKTAInfo: ", e);
        }
    }

    /**
     * Returns RedirectUri if it starts with the app's scheme prefix. Otherwise it returns the
     * first AdditionalRedirectUris entry with that prefix, or RedirectUri again if none has it.
     * AdditionalRedirectUris is read only in that second case, and if it is missing the call
     * throws.
     */
    private String pickRedirectUri(JSONObject appObj) throws JSONException {
        String primaryUri = appObj.getString("RedirectUri");
        String mobileRedirectUriSub = "com.cymelia.mobileprint:/";

        if (primaryUri.startsWith(mobileRedirectUriSub)) {
            return primaryUri;
        }

        JSONArray addtlRedirectUris = appObj.getJSONArray("AdditionalRedirectUris");

        for (int i = 0; i < addtlRedirectUris.length(); i++) {
            if (addtlRedirectUris.getString(i).startsWith(mobileRedirectUriSub)) {
                primaryUri = addtlRedirectUris.getString(i);
                break;
            }
        }

        return primaryUri;
    }

    /**
     * Returns the scope given in the query of the app's AuthorizationCodeUri, or the default scopes.
     * Any "%20" in the scope is replaced with a blank space.
     */
    private String resolveScope(String authCodeUriString, boolean scopeEnabled) {
        String newScopes = "openid profile offline_access";

        // The query is consulted only when scopes are enabled and the URI is non-empty. A query
        // scope of "openid email" is returned as-is, while an absent or empty scope parameter
        // keeps the default.
        if (null != authCodeUriString && !authCodeUriString.isEmpty() && scopeEnabled) {
            Uri authCodeUri = Uri.parse(authCodeUriString);
            String specifiedScope = authCodeUri.getQueryParameter("scope");

            if (null != specifiedScope && !specifiedScope.isEmpty()) {
                newScopes = specifiedScope.replaceAll("%20", " ");
            }
        }

        return newScopes;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public String getItemText(int pageNumber) {
        // pageNumber is used only for logging. On failure the error is logged and "" is returned.
        try {
            JSONObject base = new JSONObject();
            JSONObject oktaOAuthInfoJsonObject = new JSONObject();
            oktaOAuthInfoJsonObject.put("ClientId", title);
            oktaOAuthInfoJsonObject.put("RedirectUri", defaultRedirectUri);
            oktaOAuthInfoJsonObject.put("DiscoveryUri", discoveryUri);
            oktaOAuthInfoJsonObject.put("Scopes", scopes);
            oktaOAuthInfoJsonObject.put("GenesisUrl", description);
            oktaOAuthInfoJsonObject.put("RefreshToken", footer);
            base.put("OktaOAuthInfo", oktaOAuthInfoJsonObject);
            return base.toString();
        } catch (Exception e) {
            Log.e(logTag, "Exception in JSON string creation", e);
            AppLogger.logWarnWithThrowable(pageNumber, logTag, "Exception in JSON string creation", e);
        }

        return "";
    }

    @Override
    public void bind(Object o) {
        // Only a TokenResponse is handled; any other object is ignored. items must hold
        // AuthParameter entries, and those named access_token and id_token get the matching
        // tokens.
        if (o instanceof TokenResponse) {
            TokenResponse resp = (TokenResponse) o;

            Iterator<AuthParameter> iterator = ((List<AuthParameter>) items).iterator();

            while (iterator.hasNext()) {
                AuthParameter item = iterator.next();
                if (item.getName().equals("access_token")) {
                    item.setValue(resp.accessToken);
                } else if (item.getName().equals("id_token")) {
                    item.setValue(resp.idToken);
                }
            }

            // The refresh token goes into footer, which the serialisers emit as RefreshToken and
            // as the last toString field.
            footer = resp.refreshToken;
        }
    }

    public void setDiscoveryUri(String discoveryUri) {
        this.discoveryUri = discoveryUri;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    /**
     * Uses snake_case keys, unlike getItemText. On failure the partly filled object is still
     * returned, and the whole config is written to both logs.
     */
    public JSONObject toJsonObject(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            //okta object
            jsonObject.put("client_id", title);
            jsonObject.put("redirect_uri", defaultRedirectUri);
            jsonObject.put("authorization_scope", scopes);
            jsonObject.put("discovery_uri", discoveryUri);

            Log.e("OKTA_INFO", "Config :" + jsonObject.toString());
            AppLogger.logWarn(pageNum, "OKTA_INFO", "Config :" + jsonObject.toString());
        } catch (JSONException e) {
            Log.e("OKTA_INFO", "Config :", e);
            AppLogger.logWarnWithThrowable(pageNum, "OKTA_INFO", "Config :", e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Output is "#@#" followed by six comma-separated fields: client id, redirect URI,
        // discovery URI, scopes, description and footer. Unset fields appear as "null".
        StringBuilder oktaAuth = new StringBuilder();
        oktaAuth.append("#@#");
        oktaAuth.append(title).append(","); //client id
        oktaAuth.append(defaultRedirectUri).append(","); //redirect url
        oktaAuth.append(discoveryUri).append(",");
        oktaAuth.append(scopes).append(",");
        oktaAuth.append(description).append(",");
        oktaAuth.append(footer);
        return oktaAuth.toString();
    }
}

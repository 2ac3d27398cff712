/*
 * Holds OAuth sign-in settings along with the values from an MSAL sign-in, and writes them out as
 * JSON. bind takes an authentication result and copies its tokens, authority, account, tenant and
 * username into the item parameters and fields. getItemText then writes one JSON object under the
 * AzureOAuthInfo key. It reuses the inherited title, subtitle, description and footer under the
 * ClientId, RedirectUri, GenesisUrl and RefreshToken keys.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.microsoft.identity.client.IAuthenticationResult;

import java.util.List;

import org.json.JSONObject;

public class AzureOAuthInfo extends RequestBase {
    private static final String TAG = "la";
    private String accessTokenUri;
    private String activeDirectoryInstance;
    private String authorizationCodeUri;
    private String resourceUri;
    private String accountId;
    private String tenantId;
    private String displayId;

    /**
     * Only items named access_token or id_token get new values; other items stay as they were. The
     * footer receives the access token, so that value is what getItemText writes under
     * RefreshToken.
     */
    private void applyAuthResult(IAuthenticationResult iAuthenticationResult) {
        for (AuthParameter requestParam : (List<AuthParameter>) this.items) {
            if (requestParam.getName().equals("access_token")) {
                requestParam.setValue(iAuthenticationResult.getAccessToken());
            } else if (requestParam.getName().equals("id_token")) {
                requestParam.setValue(MsalAuthManager.getIdToken(iAuthenticationResult));
            }
        }
        setActiveDirectoryInstance(MsalAuthManager.getAuthority(iAuthenticationResult));
        setFooter(iAuthenticationResult.getAccessToken());
        setAccountId(iAuthenticationResult.getAccount().getId());
        setTenantId(iAuthenticationResult.getTenantId());
        setDisplayId(MsalAuthManager.getUsername(iAuthenticationResult));
    }

    public void setTenantId(String str) {
        this.tenantId = str;
    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * The index only goes to the warning log, so the JSON is the same for every index. Android's
     * JSONObject.put removes the key when the value is null, so unset fields are left out. On any
     * exception the result is an empty string.
     */
    @Override
    public String getItemText(int i) {
        String jSONObject;
        try {
            JSONObject jSONObject2 = new JSONObject();
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("ActiveDirectoryInstance", activeDirectoryInstance);
            jSONObject3.put("ClientId", this.title);
            jSONObject3.put("RedirectUri", this.subtitle);
            jSONObject3.put("ResourceUri", resourceUri);
            jSONObject3.put("AuthorizationCodeUri", this.authorizationCodeUri);
            jSONObject3.put("AccessTokenUri", this.accessTokenUri);
            jSONObject3.put("GenesisUrl", this.description);
            jSONObject3.put("RefreshToken", this.footer);
            jSONObject3.put("AccountId", accountId);
            jSONObject3.put("TenantId", tenantId);
            jSONObject3.put("DisplayId", displayId);
            jSONObject2.put("AzureOAuthInfo", jSONObject3);
            jSONObject = jSONObject2.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception in JSON string creation", e);
            AppLogger.logWarnWithThrowable(i, TAG, "Exception in JSON string creation", e);
            jSONObject = "";
        }
        return jSONObject;
    }

    /**
     * Objects other than IAuthenticationResult are ignored and leave every field unchanged.
     */
    @Override
    public void bind(Object obj) {
        if (obj instanceof IAuthenticationResult) {
            IAuthenticationResult iAuthenticationResult = (IAuthenticationResult) obj;
            applyAuthResult(iAuthenticationResult);
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getActiveDirectoryInstance() {
        return activeDirectoryInstance;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * The setters for the three URI fields return this for chaining; the other setters return
     * nothing.
     */
    public AzureOAuthInfo setAccessTokenUri(String str) {
        this.accessTokenUri = str;
        return this;
    }

    /**
     * Lists the same fields in the same order as the JSON, comma-joined, with unset fields printed
     * as null.
     */
    @Override
    public String toString() {
        return activeDirectoryInstance + "," + this.title + "," + this.subtitle + "," + resourceUri + "," + this.authorizationCodeUri + "," + this.accessTokenUri + "," + this.description + "," + this.footer + "," + accountId + "," + tenantId + "," + displayId;
    }

    public void setAccountId(String str) {
        accountId = str;
    }

    public void setActiveDirectoryInstance(String str) {
        this.activeDirectoryInstance = str;
    }

    public AzureOAuthInfo setAuthorizationCodeUri(String str) {
        this.authorizationCodeUri = str;
        return this;
    }

    public void setDisplayId(String str) {
        displayId = str;
    }

    public AzureOAuthInfo setResourceUri(String str) {
        this.resourceUri = str;
        return this;
    }
}

/*
 * Holds the data for a SAML sign-in request. getItemText turns the inherited description and the
 * account, tenant and display ids into JSON nested under SamlAuthInfo. bind copies a SAML response
 * into the inherited parameter list. The fields are filled through plain setters before either
 * call.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class SamlAuthRequest extends RequestBase {
    private static final String TAG = "le2";

    private String accountId;
    /**
     * samlResponse, relayState and providerName are kept here but are not part of the JSON that
     * getItemText builds.
     */
    private String samlResponse;
    private String displayId;
    private String tenantId;
    private String relayState;
    private String providerName;

    @Override
    public String getItemText(int event) {
        try {
            JSONObject jObject = new JSONObject();
            JSONObject samlJson = new JSONObject();


            // The inherited description goes under the GenesisUrl key; JSONObject.put with a null
            // value leaves that key out, so unset ids are absent.
            samlJson.put("GenesisUrl", this.description);
            samlJson.put("AccountId", this.accountId);
            samlJson.put("TenantId", this.tenantId);
            samlJson.put("DisplayId", this.displayId);

            // The result is an object with one key, whose value holds the four fields above.
            jObject.put("SamlAuthInfo", samlJson);

            return jObject.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception in JSON string creation", e);
            AppLogger.logWarnWithThrowable(event, TAG, "Exception in JSON string creation", e);
        }
        // After a failure it returns an empty string, not null, and the error has been logged both
        // locally and through AppLogger.
        return "";
    }

    @Override
    public void bind(Object obj) {

        // Objects of other types are ignored. Every parameter keyed saml_response gets the value,
        // so duplicates are all updated. items must hold AuthParameter objects.
        if (obj instanceof SamlRequest) {
            SamlRequest request = (SamlRequest) obj;

            for (final AuthParameter authParameter : (List<AuthParameter>) this.items) {
                if (authParameter.getKey().equals("saml_response")) {
                    authParameter.setValue(request.getSamlResponse());
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Always returns three, whatever items contains.
        return 3;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getSamlResponse() {
        return samlResponse;
    }

    public String getRelayState() {
        return relayState;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        // Joins the values with commas in the same order as the JSON fields, and null fields print
        // as null.
        return description + "," + accountId + "," + tenantId + "," + displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setSamlResponse(String samlResponse) {
        this.samlResponse = samlResponse;
    }

    public void setRelayState(String relayState) {
        this.relayState = relayState;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

/*
 * Wraps a JSON array of objects that each hold a Key and a Value. Reads and writes scan the array
 * in order and match keys ignoring case, so the first matching pair wins. set appends a new pair
 * when no key matches, and getRequestParameters serialises the whole array back to text for
 * sending.
 */
package com.cymelia.mobileprint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored sign-in data (a Key/Value JSON array, as it was sent to the login service), so that
 * its tokens can be replaced and it can be sent again.
 */
public class AuthRequest {
    private final JSONArray pairs;

    /**
     * Throws JSONException when the text is not a JSON array.
     */
    public AuthRequest(String json) throws JSONException {
        this.pairs = new JSONArray(json);
    }

    public boolean isValid() {
        return pairs.length() > 0;
    }

    /**
     * Returns an empty string rather than null when no pair has the key. A missing key therefore
     * reads the same as an empty value.
     */
    private String get(String key) throws JSONException {
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            if (key.equalsIgnoreCase(pair.optString("Key"))) {
                return pair.optString("Value");
            }
        }
        return "";
    }

    /**
     * Only the first pair that matches is changed, and its key keeps its stored spelling. For
     * example, setting "ID_TOKEN" when "id_token" exists updates that pair and adds nothing.
     */
    private void set(String key, String value) throws JSONException {
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            if (key.equalsIgnoreCase(pair.optString("Key"))) {
                pair.put("Value", value);
                return;
            }
        }
        pairs.put(new JSONObject().put("Key", key).put("Value", value));
    }

    public String getIdToken() throws JSONException {
        return get("id_token");
    }

    public void setIdToken(String idToken) throws JSONException {
        set("id_token", idToken);
    }

    public String getAccessToken() throws JSONException {
        return get("access_token");
    }

    public void setAccessToken(String accessToken) throws JSONException {
        set("access_token", accessToken);
    }

    public void setAssertion(String assertion) throws JSONException {
        set("saml_response", assertion);
    }

    public String getRequestParameters() throws JSONException {
        return pairs.toString();
    }
}

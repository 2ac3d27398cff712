package com.cymelia.mobileprint;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud printer's "Accounting" object, kept as JSON text so the printer record stays
 * Serializable. A print job sends it back as its "Accounting" array.
 */
public class AccountingInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String json;

    public AccountingInfo(JSONObject accounting) {
        this.json = accounting.toString();
    }

    /** Null when the stored text no longer parses. */
    public JSONArray toJson() {
        try {
            return new JSONArray().put(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}

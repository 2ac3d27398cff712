package com.cymelia.mobileprint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A cloud printer's accounting settings, as the printer's "Accounting" object gives them; a print
 * request sends them back with the job.
 */
public class AccountingInfo implements Serializable {
    private final String json;

    public AccountingInfo(JSONObject accounting) {
        this.json = accounting.toString();
    }

    /** Null when the stored object cannot be read back. */
    public JSONArray toJson() {
        try {
            return new JSONArray().put(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}

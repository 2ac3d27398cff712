package com.cymelia.mobileprint;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a public print job's status document. A job is finished once it has been printed or can
 * no longer be cancelled.
 */
public final class ResponseParser {
    private static final String TAG = "ResponseParser";

    private ResponseParser() {
    }

    public static ParsedPayload parse(String body) {
        ParsedPayload payload = new ParsedPayload();
        try {
            JSONObject json = new JSONObject(body);
            payload.jobId = json.optString("Id");
            payload.confirmationCode = json.optString("ConfirmationCode");
            payload.status = json.optString("Status");
            payload.statusMessage = json.optString("StatusMessage", payload.status);
            payload.submitted = JsonParser.getDate("SubmittedDate", json);
            payload.finished = JsonParser.getDate("PrintedDate", json) != null || !json.optBoolean("IsCancelable", true);
        } catch (JSONException e) {
            Log.e(TAG, "parse: ", e);
        }
        return payload;
    }
}

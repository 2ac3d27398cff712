/*
 * Builds a JSON payload once at construction, from the user identifier, a fixed platform value,
 * the device id and an optional token; toString returns the prebuilt text.
 */
package com.cymelia.mobileprint;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBody {
    private JSONObject json = new JSONObject();
    private String payloadString;

    public JsonBody(String email, String deviceId, String notificationToken) throws JSONException {
        this.json.put("UserIdentifier", email);
        this.json.put("Platform", "Android");
        this.json.put("DeviceId", deviceId);
        // An empty token leaves the key out entirely. A null token throws NullPointerException at
        // this check.
        if (!notificationToken.isEmpty()) {
            this.json.put("NotificationToken", notificationToken);
        }
        this.payloadString = this.json.toString();
    }

    @Override
    public String toString() {
        return this.payloadString;
    }
}

/*
 * Turns a configuration response body into XSSupportInfo or ConnectionSettings. Each method parses
 * the whole body again and reads one top-level object. Any exception is logged and gives null, so
 * a caller can't tell malformed JSON from a missing object.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.cymelia.XrxSecurity.models.XSSupportInfo;

import org.json.JSONObject;

/**
 * Parses the SupportInfo and ServerInfo objects of a configuration response. Malformed JSON or a
 * missing object gives null.
 */
public final class SupportInfoParser {
    private static final String TAG = "SupportInfoParser";

    private SupportInfoParser() {
    }

    public static XSSupportInfo parseSupportInfo(String body) {
        try {
            // optJSONObject gives null when the key is absent or its value is not an object.
            JSONObject json = new JSONObject(body).optJSONObject("SupportInfo");
            if (json == null) {
                return null;
            }
            XSSupportInfo info = new XSSupportInfo();
            // optString gives "" for an absent key, so missing fields become empty strings rather
            // than null.
            info.setProductId(json.optString("ProductId"));
            info.setTitle(json.optString("Title"));
            info.setPrimaryUrl(json.optString("PrimaryURL"));
            info.setSecondaryUrl(json.optString("SecondaryURL"));
            info.setNotes(json.optString("Notes"));
            info.setDescription(json.optString("Description"));
            info.setEmail(json.optString("Email"));
            info.setHours(json.optString("Hours"));
            info.setPhone(json.optString("Phone"));
            // The JSON key "Contact" feeds the contact name.
            info.setContactName(json.optString("Contact"));
            return info;
        } catch (Exception e) {
            Log.e(TAG, "parseSupportInfo: ", e);
            return null;
        }
    }

    public static ConnectionSettings parseServerInfo(String body) {
        try {
            // Only the host and the two server URLs are read; every other ConnectionSettings field
            // keeps its default.
            JSONObject json = new JSONObject(body).optJSONObject("ServerInfo");
            if (json == null) {
                return null;
            }
            ConnectionSettings settings = new ConnectionSettings();
            settings.setHost(json.optString("Host"));
            settings.setNotificationsServerUrl(json.optString("NotificationsServerURL"));
            settings.setPublicPrintServerUrl(json.optString("PublicPrintServerURL"));
            return settings;
        } catch (Exception e) {
            Log.e(TAG, "parseServerInfo: ", e);
            return null;
        }
    }
}

/*
 * Turns settings JSON strings into model objects: support contact details with per-extension mime
 * type feature flags, and the user's print preferences. Parsing problems are logged and reported
 * as null rather than thrown to callers.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SettingsJsonParser {
    private static Map parseFeatureSupport(JSONArray jsonArray) throws JSONException {
        HashMap map = new HashMap();
        // A null array yields an empty map. Entries without a FeatureSupport object are skipped,
        // and a repeated FileExtension overwrites the earlier entry.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, and parseSupportInfo then
                // returns null.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject featureSupport = jsonObject.optJSONObject("FeatureSupport");
                if (featureSupport != null) {
                    String fileExtension = jsonObject.optString("FileExtension");
                    String mimeType = jsonObject.optString("MimeTypeValue");
                    // Missing flags read as false, a missing PageRange as 0 and missing strings as
                    // empty; {FileExtension:pdf, FeatureSupport:{Print:true}} maps pdf to Print
                    // true with every other flag false.
                    map.put(fileExtension, new MimeTypeFeatures(mimeType, featureSupport.optBoolean("Plex"), featureSupport.optBoolean("Stapling"), featureSupport.optBoolean("Scaling"), featureSupport.optBoolean("Preview"), featureSupport.optBoolean("Print"), featureSupport.optBoolean("Color"), featureSupport.optInt("PageRange")));
                }
            }
        }
        return map;
    }

    private static JSONArray getSupportedMimeTypes(JSONObject jsonObject) {
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("SupportedMimeTypes");
        } catch (JSONException e) {
            // A missing or non-array SupportedMimeTypes is logged and becomes null, which leads to
            // an empty feature map.
            Log.e("SETTINGS_MGR_HELPER", "getMimetypesJson: ", e);
            jsonArray = null;
        }
        return jsonArray;
    }

    public static SupportInfo parseSupportInfo(String str) {
        // Null input, malformed JSON or a missing SupportInfo object all end in null.
        if (str != null) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return buildSupportInfo(jsonObject.optJSONObject("SupportInfo"), getSupportedMimeTypes(jsonObject));
            } catch (Exception e) {
                Log.e("SETTINGS_MGR_HELPER", "processSupportInfo: ", e);
            }
        }
        return null;
    }

    private static SupportInfo buildSupportInfo(JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
        if (jsonObject != null) {
            return new SupportInfo(jsonObject.optString("Email"), jsonObject.optString("Feedback"), jsonObject.optString("FAQ"), jsonObject.optString("Help"), jsonObject.optString("CompanyName"), jsonObject.optString("Phone"), jsonObject.optString("Version"), jsonObject.optString("Contact"), parseFeatureSupport(jsonArray));
        }
        return null;
    }

    public static DeviceEvent parsePrintPreferences(String str) {
        try {
            // Strict getters are used here, so any missing or mistyped key fails the whole parse
            // and returns null.
            JSONObject jsonObject = new JSONObject(str).getJSONObject("PrintPreferences");
            return new DeviceEvent(jsonObject.getBoolean("ColorSetting"), jsonObject.getBoolean("StapleSetting"), jsonObject.getInt("DuplexSetting"));
        } catch (JSONException e) {
            Log.e("SETTINGS_MGR_HELPER", "processUserPrefs: ", e);
            return null;
        }
    }
}

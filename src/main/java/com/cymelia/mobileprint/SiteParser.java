/*
 * Turns a JSON response into a list of SiteInfo objects. processSites parses the string, takes its
 * "Page" array and hands it to processSiteArray, which calls parseSite on each element. Text
 * fields pass through StringSanitizer, while numeric fields are stored as read. A parse failure is
 * logged and yields null instead of a list.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SiteParser {
    private static final String LOG_TAG = "SITE_MANAGER_HELPER";

    public static SiteInfo parseSite(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        SiteInfo siteInfo = new SiteInfo();
        siteInfo.setName(StringSanitizer.sanitize(jSONObject.optString("Name")));
        siteInfo.setId(StringSanitizer.sanitize(jSONObject.optString("Id")));
        siteInfo.setStreetAddress1(StringSanitizer.sanitize(jSONObject.optString("StreetAddress1")));
        siteInfo.setStreetAddress2(StringSanitizer.sanitize(jSONObject.optString("StreetAddress2")));
        siteInfo.setStreetAddress3(StringSanitizer.sanitize(jSONObject.optString("StreetAddress3")));
        siteInfo.setCity(StringSanitizer.sanitize(jSONObject.optString("City")));
        siteInfo.setStateProvince(StringSanitizer.sanitize(jSONObject.optString("StateProvince")));
        siteInfo.setCountry(StringSanitizer.sanitize(jSONObject.optString("Country")));
        siteInfo.setPostalCode(StringSanitizer.sanitize(jSONObject.optString("PostalCode")));
        // optDouble yields NaN when a key is missing or not numeric, so absent coordinates arrive
        // as NaN rather than 0, while optInt below falls back to 0.
        siteInfo.setLatitude(jSONObject.optDouble("GPSLatitude"));
        siteInfo.setLongitude(jSONObject.optDouble("GPSLongitude"));
        siteInfo.setAvailableDeviceCount(jSONObject.optInt("AvailableDeviceCount"));
        return siteInfo;
    }

    public static List processSites(String str) {
        if (str != null) {
            try {
                // Malformed JSON, or a "Page" that is missing or not an array, throws
                // JSONException, which is logged and returns null.
                return processSiteArray(new JSONObject(str).getJSONArray("Page"));
            } catch (JSONException e) {
                Log.e(LOG_TAG, "processSites: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * One failing element discards the whole list, because the catch returns null rather than the
     * sites parsed so far. A null array ends the same way, through the NullPointerException from
     * length().
     */
    public static List processSiteArray(JSONArray jSONArray) {
        List arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                SiteInfo parseSite = parseSite(jSONArray.getJSONObject(i));
                if (parseSite != null) {
                    arrayList.add(parseSite);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "processSites: ", e);
            arrayList = null;
        }
        return arrayList;
    }
}

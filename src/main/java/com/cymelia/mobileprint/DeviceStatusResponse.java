/*
 * Parses the configuration body once, in the constructor. Support details come from
 * SettingsJsonParser, then each file extension is mapped to its PageRangeSupport. The getters only
 * return what was parsed.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tenant configuration response: support details and, per file extension of
 * "SupportedMimeTypes", its page range support (FeatureSupport.PageRange 0, 1 or 2).
 */
public class DeviceStatusResponse {
    private final SupportInfo supportInfo;
    private final HashMap mimeTypes = new HashMap();

    public DeviceStatusResponse(String body) {
        this.supportInfo = SettingsJsonParser.parseSupportInfo(body);
        JSONArray types = null;
        try {
            // A null body or unparsable JSON leaves types null, so the loop adds nothing and the
            // map stays empty.
            types = body == null ? null : new JSONObject(body).optJSONArray("SupportedMimeTypes");
        } catch (JSONException e) {
            Log.e("SETTINGS_MGR_HELPER", "DeviceStatusResponse: ", e);
        }
        PageRangeSupport.PageRangeType[] ranges = PageRangeSupport.PageRangeType.values();
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            // Entries that are not objects, or that have no FeatureSupport object, are skipped.
            JSONObject features = type == null ? null : type.optJSONObject("FeatureSupport");
            if (features != null) {
                // optInt gives 0 when PageRange is missing. The value is used as an index into the
                // enum's declaration order, and anything out of range, such as -1 or 5, maps to
                // NOTSUPPORTED. A repeated extension overwrites the earlier entry.
                int range = features.optInt("PageRange");
                mimeTypes.put(type.optString("FileExtension"), new PageRangeSupport(
                        range >= 0 && range < ranges.length ? ranges[range] : PageRangeSupport.PageRangeType.NOTSUPPORTED));
            }
        }
    }

    public SupportInfo getSupportInfo() {
        return supportInfo;
    }

    public HashMap getMimeTypes() {
        return mimeTypes;
    }
}

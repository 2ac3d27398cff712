/*
 * Parses a preview reply JSON string into a PreviewResult holding the preview instance id and the
 * total page count.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import org.json.JSONObject;

public abstract class PreviewResultParser {
    /**
     * Returns null for null input or unparsable JSON. If a key is missing after the object is
     * created, the partly filled PreviewResult is returned, because result is assigned before each
     * read.
     */
    public static PreviewResult parsePreviewResult(String json) {
        PreviewResult result = null;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                PreviewResult parsed = new PreviewResult();
                result = parsed;
                String previewInstanceId = object.getString("PreviewInstanceId");
                result = parsed;
                parsed.setPreviewInstanceId(previewInstanceId);
                result = parsed;
                int totalPages = object.getInt("TotalPages");
                result = parsed;
                parsed.setTotalPages(totalPages);
            } catch (Exception e) {
                Log.e("PREVIEW_MGR_HELPER", "processPreviewResult: ", e);
            }
        }

        return result;
    }
}

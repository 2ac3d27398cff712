/*
 * A JSONObject subclass that stores a print job under the keys DocumentId, DocumentName, SiteId,
 * Options and IsPickupReady. Options holds one entry per PrintOption name. The getters catch the
 * JSONException for a missing key, log it and return null, or false in hasJobId.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintJobJson extends JSONObject {
    private static final String TAG = "kw1";

    /**
     * If two options share a name, the later one's value wins. A null list throws
     * NullPointerException.
     */
    private HashMap buildOptionsMap(List<PrintOption> printOptions) {
        HashMap<String, Object> optionsMap = new HashMap<>();
        for (PrintOption op : printOptions) {
            String key = op.getName();
            Object value = op.getValue();
            optionsMap.put(key, value);
        }

        return optionsMap;
    }

    public String getDocumentId() {
        String doc = null;
        try {
            doc = getString("DocumentId");
        } catch (JSONException e) {
            Log.e(TAG, "getDocumentId: ", e);
        }
        return doc;
    }

    public String getDocumentName() {
        String doc = null;
        try {
            doc = getString("DocumentName");
        } catch (JSONException e) {
            Log.e(TAG, "getDocumentName: ", e);
        }
        return doc;
    }

    /**
     * True only when DocumentId is present and non-empty, so a missing key and an empty string
     * both give false.
     */
    public boolean hasJobId() {
        boolean hasIt = false;
        try {
         if (getString("DocumentId") != null)
             if (getString("DocumentId").length() != 0)
                hasIt = true;
        } catch (JSONException e) {
            Log.e(TAG, "hasJobId: ", e);
        }

        return hasIt;
    }

    public void populateFrom(PrintJobInfo printJobInfo) throws JSONException {
        // Maps getUser to DocumentId, getName to DocumentName, getDescription to SiteId and
        // getPages to Options.
        putJob(printJobInfo.getUser(), printJobInfo.getName(), printJobInfo.getDescription(), printJobInfo.getPages(), printJobInfo.isPrintable());
    }

    /**
     * The siteId argument is stored under DocumentName and path under SiteId. Putting a null value
     * removes that key from the JSONObject.
     */
    public void putJob(String doc, String siteId, String path, List<PrintOption> printOptions, boolean pickupReady) throws JSONException {
        put("DocumentId", doc);
        put("DocumentName", siteId);
        put("SiteId", path);
        JSONObject jsonOptions = new JSONObject(buildOptionsMap(printOptions));
        put("Options", jsonOptions);
        put("IsPickupReady", pickupReady);
    }

    public void setDocumentId(String doc) throws JSONException {
        put("DocumentId", doc);
    }
}

/*
 * Holds the options for one print job and turns them into JSON text through toString(). The
 * constructor captures most options, and setAccounting and setJobPartIds can change two of them
 * afterwards. buildJson reads every field at call time, so setter calls made later show up in the
 * next toString(). Several keys are written only when their value is present or non-empty.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJobRequest {
    private static final String TAG = "vc3";
    private List pages;
    private Boolean colorSetting;
    private String duplexSetting;
    private Boolean stapleSetting;
    private AccountingInfo accounting;
    private Integer copies;
    private String securePrintCode;
    private String mediaSizeId;
    private List jobPartIds;

    public PrintJobRequest(Boolean colorSetting, int duplexSetting, Boolean stapleSetting, Integer copies, List pages, String mediaSizeId, String secPrintCode, List jobPartIds) {
        this.colorSetting = colorSetting;
        this.stapleSetting = stapleSetting;
        this.copies = copies;
        this.jobPartIds = jobPartIds;
        this.pages = pages;
        this.mediaSizeId = mediaSizeId;
        this.securePrintCode = secPrintCode;
        // Duplex mode is stored as its decimal string, so 2 becomes "2" and is written to JSON as
        // a string rather than a number.
        this.duplexSetting = String.valueOf(duplexSetting);
    }

    private JSONArray toJsonArray(List elements) {
        return new JSONArray(elements);
    }

    /**
     * Each element must be a PageRange or the cast throws. Each range becomes an object with
     * FromPage and ToPage. A JSONException stops the loop and returns the ranges built so far.
     */
    private JSONArray pageRangesToJson(List pages) {
        JSONArray pageRanges = new JSONArray();

        try {
            JSONObject pageRange;
            Iterator pageIterator = pages.iterator();

            while (pageIterator.hasNext()) {
                PageRange page = (PageRange) pageIterator.next();
                pageRange = new JSONObject();
                pageRange.put("ToPage", page.getLastPage());
                pageRange.put("FromPage", page.getFirstPage());

                pageRanges.put(pageRange);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getPageRange: ", e);
        }

        return pageRanges;
    }

    /**
     * Builds a top-level object holding a JobOption object and, optionally, a JobPartIds array. A
     * JSONException is logged, and the partly filled object is still returned as text.
     */
    private String buildJson() {
        JSONObject json = new JSONObject();

        try {
            JSONObject jobOptions = new JSONObject();
            jobOptions.put("CopiesPrinted", this.copies);
            jobOptions.put("ColorSetting", this.colorSetting);
            jobOptions.put("DuplexSetting", this.duplexSetting);
            jobOptions.put("StapleSetting", this.stapleSetting);

            if (this.securePrintCode != null) {
                jobOptions.put("SecurePrintCode", this.securePrintCode);
            }

            // pages must be non-null because isEmpty is called without a check. An empty list
            // leaves out the Pages key.
            if (!this.pages.isEmpty()) {
                jobOptions.put("Pages", this.pageRangesToJson(this.pages));
            }

            if (this.mediaSizeId != null) {
                jobOptions.put("MediaSizeId", this.mediaSizeId);
            }

            // Accounting is added only when it was set and its toJson() returns a non-null array.
            if (this.accounting != null) {
                JSONArray accounting = this.accounting.toJson();
                if (accounting != null) {
                    jobOptions.put("Accounting", accounting);
                }
            }
            json.put("JobOption", jobOptions);

            // JobPartIds is written only for a non-null, non-empty list.
            if ((this.jobPartIds != null) && (this.jobPartIds.size() > 0)) {
                json.put("JobPartIds", this.toJsonArray(this.jobPartIds));
            }
        } catch (JSONException e) {
            Log.e(TAG, "toJSONString: ", e);
        }

        return json.toString();
    }

    public void setAccounting(AccountingInfo accounting) {
        this.accounting = accounting;
    }

    public void setJobPartIds(List jobPartIds) {
        this.jobPartIds = jobPartIds;
    }

    @Override
    public String toString() {
        return this.buildJson();
    }
}

/*
 * Holds the options of one preview request, all set together by setOptions. toJson serializes them
 * to a JSON object string with PageCount, Title and Copies, plus Name and Value from the setting
 * when one is set.
 */
package com.cymelia.mobileprint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a preview is generated with: page count, title (the image type wanted), copies and one setting.
 */
public class PreviewOptions {
    private int pageCount;
    private String title;
    private int copies;
    private PrintSetting setting;

    public void setOptions(int pageCount, String title, int copies, PrintSetting setting) {
        this.pageCount = pageCount;
        this.title = title;
        this.copies = copies;
        this.setting = setting;
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PageCount", pageCount);
        // A null title is left out, because JSONObject.put with a null value removes the key.
        json.put("Title", title);
        json.put("Copies", copies);
        // Without a setting, Name and Value are omitted rather than sent as zero.
        if (setting != null) {
            json.put("Name", setting.getName());
            json.put("Value", setting.getValue());
        }
        return json.toString();
    }
}

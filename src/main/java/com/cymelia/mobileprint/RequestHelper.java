/*
 * Converts key/value items into JSON arrays of objects with Key and Value, and interprets HTTP
 * responses for errors. The two list converters skip null entries and entries that fail to
 * convert, and return null only when the list itself is null. toResponseResult uses parseXrxError
 * to decide whether a body is an error object carrying Detail or XrxErrorCode, and builds a
 * TaskError from it, with negative codes for the other cases. The remaining helpers check required
 * fields for empty values and responses for a non-200 status.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.cymelia.XrxSecurity.views.DynamicItem;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RequestHelper {
    /**
     * Unlike pairToJson, the key and value are not checked for null before the object is built.
     */
    private static JSONObject dynamicItemToJson(DynamicItem item) {
        JSONObject pairJson = null;

        if (item != null) {
            try {
                JSONObject jsonTemp = new JSONObject();
                jsonTemp.put("Key", item.getDictionaryName());
                jsonTemp.put("Value", item.getDictionaryValue());
                pairJson = jsonTemp;
            } catch (Exception e) {
                Log.e("REQUEST_HELPER", "generateResponsePair: ", e);
            }
        }

        return pairJson;
    }

    private static JSONObject pairToJson(DataPair dataPair) {
        JSONObject pairJson = null;

        // A pair with a null key or null value yields null, and toPairsJson then drops it.
        if ((dataPair != null) && (dataPair.getKey() != null) && (dataPair.getValue() != null)) {
            try {
                JSONObject jsonTemp = new JSONObject();
                jsonTemp.put("Key", dataPair.getKey());
                jsonTemp.put("Value", dataPair.getValue());
                pairJson = jsonTemp;
            } catch (Exception e) {
                Log.e("REQUEST_HELPER", "generateResponsePair: ", e);
            }
        }
        return pairJson;
    }

    public static JSONArray toDynamicItemsJson(List dynamicItems) {
        JSONArray jsonArray = null;
        if (dynamicItems != null) {
            jsonArray = new JSONArray();

            for (int i = 0; i < dynamicItems.size(); i++) {
                JSONObject jsonItem;
                DynamicItem item = (DynamicItem) dynamicItems.get(i);

                if (item != null) {
                    jsonItem = RequestHelper.dynamicItemToJson(item);

                    if (jsonItem != null) {
                        jsonArray.put(jsonItem);
                    }
                }
            }
        }

        return jsonArray;
    }

    public static JSONArray toPairsJson(List dataPairs) {
        JSONArray jsonArray = null;

        if (dataPairs != null) {
            jsonArray = new JSONArray();

            for (int i = 0; i < dataPairs.size(); i++) {
                JSONObject jsonPair;
                DataPair dataPair = (DataPair) dataPairs.get(i);

                if (dataPair != null) {
                    jsonPair = RequestHelper.pairToJson(dataPair);

                    if (jsonPair != null) {
                        jsonArray.put(jsonPair);
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Treats null and a zero-length string as empty, so a whitespace-only value counts as filled.
     * item must not be null.
     */
    public static boolean isValueEmpty(DynamicItem item) {
        String itemValue = item.getDictionaryValue();
        return ((itemValue == null) || (itemValue.length() == 0));
    }

    public static boolean isFailedResponse(HttpResponse response) {
        return ((response == null) || (response.getStatusCode() != HttpURLConnection.HTTP_OK));
    }

    /**
     * Returns false at the first required field with an empty value. An empty list, or one with no
     * required fields, returns true. Every element must be a non-null DynamicItem.
     */
    public static boolean hasNoEmptyItems(List fields) {
        boolean allFieldValuesValid = false;

        for (int i = 0; i < fields.size(); i++) {
            DynamicItem field = (DynamicItem) fields.get(i);
            if (field.isRequired() && (RequestHelper.isValueEmpty(field))) {
                return allFieldValuesValid;
            }
        }

        allFieldValuesValid = true;
        return allFieldValuesValid;
    }

    public static JSONObject parseXrxError(String json) {
        JSONObject responseJson = null;

        if (json != null) {
            try {
                JSONObject jsonTemp = new JSONObject(json);
                // Valid JSON lacking both keys returns null, as do invalid JSON and a null input.
                if (jsonTemp.has("Detail") || jsonTemp.has("XrxErrorCode")) {
                    responseJson = jsonTemp;
                }
            } catch (Exception e) {
                Log.e("REQUEST_HELPER", "processXrxError: ", e);
            }
        }

        return responseJson;
    }

    /**
     * With a response whose body is an error object, the result carries the HTTP status, Detail
     * and XrxErrorCode, each read as "" when absent. Any other body gives -2 with the raw body as
     * the message, and a null response gives -1. For example, a 200 response with body "{}" gives
     * TaskError(-2, "{}", null).
     */
    public static TaskError toResponseResult(HttpResponse response) {
        TaskError responseResult;

        if (response != null) {
            JSONObject jsonObject = RequestHelper.parseXrxError(response.getBodyText());
            int responseCode = response.getStatusCode();
            if (jsonObject != null) {
                String message = jsonObject.optString("Detail");
                String code = jsonObject.optString("XrxErrorCode");
                responseResult = new TaskError(responseCode, message, code);
            } else {
                String body = response.getBodyText();
                responseResult = new TaskError(-2, body, null);
            }
        } else {
            Log.i("REQUEST_HELPER", "XWA: No internet connection");
            responseResult = new TaskError(-1, null, null);
        }

        return responseResult;
    }
}

/*
 * Writes HTTP request lines and response bodies to Logcat at error level and to AppLogger as
 * warnings, tagged API_LOG_UTIL. Callers go through the singleton that getInstance creates on
 * first use. The request methods read only the connection's method and URL. logResponse first
 * scans the body for any SENSITIVE_KEYS name: a clean body is printed as received, while a flagged
 * one goes to ResponseLogTask. That task parses the body, masks matching JSON values with
 * maskJSONObjectValue and prints the re-serialized JSON. A flagged body that is not a JSON object
 * produces only a parse warning.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs API requests and responses to both Logcat and AppLogger. Responses holding any SENSITIVE_KEYS
 * entry are masked before they are printed.
 */
public class ApiLogUtil {
    /**
     * Names match exactly and case-sensitively: as plain substrings of the text when detecting,
     * and as JSON keys when masking.
     */
    private static final String[] SENSITIVE_KEYS = {
            "password",
            "PasswordQuestion",
            "PasswordAnswer",
            "ClientId",
            "NotificationToken",
            "ReturnToken",
            "EncryptedClientSecret",
            "AuthorizatonCodeUri"
    };
    private static ApiLogUtil instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ApiLogUtil() {}

    /**
     * A key name appearing anywhere in the raw text counts as sensitive, whether or not it parses
     * as JSON.
     */
    private static boolean checkForSensitiveData(int level, String value) {
        // The JSON check and this fallback run the same substring scan, so the result does not
        // depend on parsing; a non-JSON body only adds the warning. Example: "password=abc" fails
        // to parse, is logged, then matches "password" and returns true.
        try {
            return checkJSONForSensitiveData(value);
        } catch (Exception e) {
            Log.e("API_LOG_UTIL", "XWA: checkForSensitiveData: ", e);
            AppLogger.logWarnWithThrowable(level, "API_LOG_UTIL", "XWA: checkForSensitiveData: ", e);
            for (String key : SENSITIVE_KEYS) {
                if (value.contains(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean checkJSONForSensitiveData(String responseString) throws JSONException {
        try {
            JSONObject json;
            try {
                json = new JSONObject(responseString);
            } catch (JSONException e) {
                Log.e("API_LOG_UTIL", "Unable to parse JSON from string");
                throw e;
            }
            // The scan runs only after the text parsed as a JSON object, and the parsed object
            // itself is then discarded.
            for (String key : SENSITIVE_KEYS) {
                if (responseString.contains(key)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            Log.e("API_LOG_UTIL", "XWA: Exception : \"" + e2.getMessage() + "\"");
            // Rethrown so that checkForSensitiveData falls back to its own scan and logs the
            // failure with the caller's level.
            throw e2;
        }
    }

    /**
     * The object is created on the first call and the same one is returned afterwards. There are
     * no instance fields, so every call path behaves the same.
     */
    public static ApiLogUtil getInstance() {
        if (instance == null) {
            instance = new ApiLogUtil();
        }
        return instance;
    }

    /**
     * Mutates json in place. The first scalar named maskedKey in an object is replaced and the
     * method returns at once. Keys visited earlier are searched recursively; later ones are not.
     * Non-object array elements are skipped.
     */
    private static JSONObject maskJSONObjectValue(JSONObject json, String maskedKey) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Only a value that is neither an object nor an array can be masked. A key equal to
            // maskedKey that holds an object or array is searched instead. The replacement is a
            // string even when the original was a number or boolean.
            if (json.optJSONArray(name) == null && json.optJSONObject(name) == null) {
                if (name.equals(maskedKey)) {
                    json.put(name, "######MASKED#######");
                    return json;
                }
            }
            if (json.optJSONObject(name) != null) {
                maskJSONObjectValue(json.getJSONObject(name), maskedKey);
            }
            if (json.optJSONArray(name) != null) {
                JSONArray array = json.getJSONArray(name);
                // Example: {"list":[{"ClientId":1},"s"]} has ClientId masked in element 0, and "s"
                // is skipped.
                for (int i = 0; i < array.length(); i++) {
                    if (array.optJSONObject(i) != null) {
                        maskJSONObjectValue(array.getJSONObject(i), maskedKey);
                    }
                }
            }
        }
        return json;
    }

    /**
     * Holds the level and body captured at construction, so that the masked print runs through
     * AsyncTaskBase's executeTask rather than inline in logResponse.
     */
    static final class ResponseLogTask extends AsyncTaskBase {
        int level;
        String response;

        ResponseLogTask(int level, String response) {
            this.level = level;
            this.response = response;
        }

        protected Void logInBackground(Void... voids) {
            ApiLogUtil.printSecureResponse(this.level, this.response);
            return null;
        }

        @Override
        protected Object doRun(Object[] params) {
            // Adapts the AsyncTaskBase hook to logInBackground. The params carry nothing; only the
            // fields are used.
            return logInBackground((Void[]) params);
        }
    }

    private static void printSecureResponse(int level, String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // Every key found as a substring starts a masking pass, even one that appears only
            // inside a longer name or a value. Example: a body with the key "passwordHint" runs
            // maskJSONObjectValue for "password", which finds no exact key and leaves the object
            // unchanged.
            for (String key : SENSITIVE_KEYS) {
                if (responseString.contains(key)) {
                    try {
                        json = maskJSONObjectValue(json, key);
                    } catch (Exception e) {
                        Log.e("API_LOG_UTIL", "XWA: XWC/XWS->printSecureResponse: ", e);
                        AppLogger.logWarnWithThrowable(level, "API_LOG_UTIL", "XWA: XWC/XWS->printSecureResponse: ", e);
                    }
                }
            }
            // The printed text is the re-serialized object, so its spacing and layout can differ
            // from the body as received.
            Log.e("API_LOG_UTIL", "XWA: XWC/XWS->Response String : " + json.toString());
            AppLogger.logWarn(level, "API_LOG_UTIL", "XWA: XWC/XWS->Response String : " + json.toString());
        } catch (Exception e2) {
            Log.e("API_LOG_UTIL", "XWA: printSecureResponse: non JSON responseString", e2);
            AppLogger.logWarnWithThrowable(level, "API_LOG_UTIL", "XWA: printSecureResponse: non JSON responseString", e2);
        }
    }

    private void logRequestDetails(int level, String method, String endpoint) {
        Log.e("API_LOG_UTIL", "XWA: API Request Method : " + method + "\tAPI URL : " + endpoint);
        AppLogger.logWarn(level, "API_LOG_UTIL", "XWA: API Request Method : " + method + "\tAPI URL : " + endpoint);
    }

    public final void logHttpsRequest(int level, HttpsURLConnection connection) {
        logRequestDetails(level, connection.getRequestMethod(), connection.getURL().toString());
    }

    public final void logHttpRequest(HttpURLConnection connection) {
        // HTTP requests are always logged at level 0; only the HTTPS variant takes a level.
        logRequestDetails(0, connection.getRequestMethod(), connection.getURL().toString());
    }

    public final void logHttpsRequestDefault(HttpsURLConnection connection) {
        logHttpsRequest(0, connection);
    }

    public final void logResponse(int level, String responseString) {
        // Sensitive bodies are printed only through ResponseLogTask; the else branch prints the
        // body unmodified.
        if (checkForSensitiveData(level, responseString)) {
            new ResponseLogTask(level, responseString).executeTask(new Void[0]);
        } else {
            Log.e("API_LOG_UTIL", "XWA: XWC/XWS->Response : " + responseString);
            AppLogger.logWarn(level, "API_LOG_UTIL", "XWA: XWC/XWS->Response : " + responseString);
        }
    }

    public final void logResponseDefault(String responseString) {
        logResponse(0, responseString);
    }
}

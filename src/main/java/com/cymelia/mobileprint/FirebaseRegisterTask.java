/*
 * Runs in the background to register or unregister a push token for a user, by posting a JSON body
 * to an endpoint built from the session's user id. runInBackground builds the body and hands it to
 * sendRegisterRequest, which adds headers to the shared map and sends the request. When the task
 * finishes, the optional callback is notified. Exceptions are logged rather than passed to the
 * caller.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;
import android.util.Log;

import java.util.HashMap;

public class FirebaseRegisterTask extends AsyncTaskBase {
    private static final String TAG = "ld0";

    /**
     * This stays null when the second constructor is used, and it is handed to the HTTP client as
     * it is.
     */
    private ConnectivityManager connectivityManager = null;
    private UserSession userSession;
    /**
     * The map comes from the caller and is changed in place by sendRegisterRequest.
     */
    private HashMap headers;
    private String userIdentifier;
    private String fcmToken;
    private String deviceId;
    private String authToken;
    private Boolean register;
    /**
     * Only the second constructor sets this; with the first it stays null and finishTask skips the
     * notification.
     */
    private SignInCallback callback;

    public FirebaseRegisterTask(ConnectivityManager connectivityManager, UserSession userSession, HashMap headers, String userIdentifier,
                                String fcmToken, String deviceId, String authToken, boolean register) {
        this.connectivityManager = connectivityManager;
        this.userSession = userSession;
        this.headers = headers;
        this.userIdentifier = userIdentifier;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.register = register;
    }

    public FirebaseRegisterTask(UserSession userSession, HashMap headers, String userIdentifier,
                                String fcmToken, String deviceId, String authToken, boolean register, SignInCallback callback) {
        this.userSession = userSession;
        this.headers = headers;
        this.userIdentifier = userIdentifier;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.register = register;
        this.callback = callback;
    }


    private HttpResponse sendRegisterRequest(ConnectivityManager connectivityManager, JsonBody postData, boolean register, String authToken) {
        HttpResponse response = null;
        String registerType = register ? "registerclient" : "unregisterclient";
        // The endpoint is the user id with registerclient or unregisterclient appended directly,
        // with no separator added here.
        String endPoint = String.format("%s%s", userSession.getUserId(), registerType);

        try {
            HttpClient client = new HttpClient(userSession);
            // These puts overwrite any existing values for the same keys in the caller's map, and
            // the new values stay there after the call.
            headers.put("Accept", "application/json");
            headers.put("XrxAuth", authToken);
            headers.put("Content-Type", "application/json; charset=utf-8");

            String jsonString = postData.toString();
            // For unregistering, the first letter of these two names is lowercased; replaceAll
            // changes every occurrence anywhere in the JSON text, values included.
            if (!register) {
                jsonString = jsonString.replaceAll("UserIdentifier", "userIdentifier");
                jsonString = jsonString.replaceAll("DeviceId", "deviceId");
            }
            response = client.sendRequestWithHeaders(connectivityManager, endPoint, jsonString, HttpMethod.POST, headers);
        } catch (Exception e) {
            // An exception while building or sending is logged here, and the method then returns
            // null.
            Log.e(TAG, "makeRegisterRequestUrlConnection:", e);
        }
        return response;
    }

    protected Void runInBackground(Void... voids) {
        try {
            // When unregistering, an empty string is sent in place of the stored token.
            String firebaseRegisterRequest = register ? fcmToken : "";
            JsonBody postData = new JsonBody(userIdentifier, deviceId, firebaseRegisterRequest);

            HttpResponse response = sendRegisterRequest(connectivityManager, postData, register, authToken);
            // A null response means the request failed and the failure was already logged; a
            // status of 200 counts as success and any other code as error.
            if (response != null) {
                StringBuilder result = new StringBuilder("Registered for Firebase Notifications:")
                        .append(response.getStatusCode() == 200 ? "success" : "error");
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground:", e);
        }
        return null;
    }

    @Override
    protected Object doRun(Object[] params) {
        // Passes the untyped base-class hook on to the typed runInBackground.
        return runInBackground((Void[]) params);
    }

    protected void finishTask(Void res) {
        // The base finish handling runs first, and only then is the callback, if one was given,
        // notified.
        super.onFinish(res);
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    protected void onFinish(Object res) {
        finishTask((Void) res);
    }
}

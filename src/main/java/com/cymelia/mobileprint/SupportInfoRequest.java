package com.cymelia.mobileprint;

import android.util.Log;

/**
 * GETs a configuration (support info) document for a user session.
 */
public class SupportInfoRequest {
    private static final String TAG = "SupportInfoRequest";
    private final UserSession client;

    public SupportInfoRequest(UserSession client) {
        this.client = client;
    }

    /**
     * @return the response, or null when the request could not be sent
     */
    public HttpResponse fetch(String url) {
        try {
            return new HttpClient(client).sendBody(url, "", HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "fetch: ", e);
        }
        return null;
    }
}

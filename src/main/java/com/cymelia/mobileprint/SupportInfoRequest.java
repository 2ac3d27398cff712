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
            // The session names the server through its user id; its token goes along.
            RestClient config = new RestClient(client.getUserId());
            config.setTokenId(client.getTokenId());
            return new HttpClient(config).sendBody(url, "", HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "fetch: ", e);
        }
        return null;
    }
}

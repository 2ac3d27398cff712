/*
 * Issues HTTP calls to per-client paths built from the inherited baseUrl and the RestClient id:
 * fetching configuration, reading user preferences and posting updated preferences. Each call
 * builds a fresh HttpClient from the same RestClient, and each method returns null when no
 * RestClient is set or when the request throws, logging the exception instead of propagating it.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkConfigClient extends ServiceClient {

    private static final String TAG = "pk2";

    public NetworkConfigClient(RestClient restClient) {
        super(restClient);
    }

    public HttpResponse fetchSupportInfo(ConnectivityManager cm) {
        String id = "";
        String uri;

        // Without a RestClient there is no id to put in the path, so the request is skipped and
        // null is returned.
        if (this.restClient != null) {
            id = this.restClient.getId();
            uri = String.format("%s%s/configuration", baseUrl, id);
            try {
                // Unlike the two preference calls, this one goes through sendRequest and passes
                // the ConnectivityManager along.
                return new HttpClient(this.restClient).sendRequest(cm, uri,"", HttpMethod.GET);
            } catch (Exception e) {
                Log.e(TAG, "getSupportInfoUrlConnection: ", e);
            }
        }
        return null;
    }

    public HttpResponse fetchUserPreferences() {
        String id;
        String uri;

        if (this.restClient != null) {
            id = this.restClient.getId();
            uri = String.format("%s%s/user/preferences", baseUrl, id);
            try {
                return new HttpClient(this.restClient)
                        .sendBody(uri,"", HttpMethod.GET);
            } catch (Exception e) {
                Log.e(TAG, "getUserPreferencesUrlConnection: ", e);
            }
        }

        return null;
    }

    public HttpResponse updateUserPreferences(DeviceEvent dd) {
        String id;
        String uri;

        if (this.restClient != null) {
            id = this.restClient.getId();
            uri = String.format("%s%s/user/preferences", baseUrl, id);
            try {
                // dd is serialized into the POST body; a null dd throws inside the try and so also
                // ends in a null return.
                return new HttpClient(this.restClient).sendBody(uri, dd.serialize(), HttpMethod.POST);
            } catch (Exception e) {
                Log.e(TAG, "setUserPreferencesUrlConnection: ", e);
            }
        }

        return null;
    }

}

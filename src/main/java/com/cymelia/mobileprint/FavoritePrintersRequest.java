/*
 * Issues one GET for the account's favourite devices through an HttpClient built on the shared
 * RestClient, returning the raw response for the caller to check and parse.
 */
package com.cymelia.mobileprint;

import android.util.Log;

public class FavoritePrintersRequest extends ServiceClient {
    private static final String TAG = "FAVORITE_PRINTERS";

    public FavoritePrintersRequest(RestClient restClient) {
        super(restClient);
    }

    /**
     * GETs Device/favorites. Returns null when the request throws; the error is only logged.
     */
    public HttpResponse execute() {
        // BASE_URL and the suffix are joined with no separator, so the suffix must supply its own.
        String url = String.format("%s%s/Device/favorites", BASE_URL, restClient.getUrlSuffix());
        try {
            return new HttpClient(restClient).sendBody(url, "", HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "favoritePrintersUrlConnection: ", e);
        }
        return null;
    }
}

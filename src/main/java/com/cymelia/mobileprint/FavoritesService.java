package com.cymelia.mobileprint;

import android.util.Log;

public class FavoritesService extends ServiceClient {
    private static final String TAG = "FAVORITES_SERVICE";

    public FavoritesService(RestClient restClient) {
        super(restClient);
    }

    /**
     * PUTs the printer id to Device/favorite/{id}. Returns null when the request throws; the
     * error is only logged.
     */
    public HttpResponse addPrinter(String printerId) {
        String url = String.format("%s%s/Device/favorite/%s", BASE_URL, restClient.getUrlSuffix(), printerId);
        try {
            return new HttpClient(restClient).sendBody(url, "", HttpMethod.PUT);
        } catch (Exception e) {
            Log.e(TAG, "addFavoritePrinterUrlConnection: ", e);
        }
        return null;
    }
}

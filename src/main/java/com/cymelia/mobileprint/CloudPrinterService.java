/*
 * Sends the printer lookups of the cloud Device and Site endpoints. Each method builds its URL as
 * BASE_URL, then the rest client's suffix, then the endpoint path, and hands it with a body and an
 * HTTP method to an HttpClient made from the same restClient. Failures never reach the caller as
 * exceptions: they are logged under TAG and come back as null, so every caller has to check the
 * result.
 */
package com.cymelia.mobileprint;

import android.location.Location;
import android.util.Log;

public class CloudPrinterService extends ServiceClient {
    private static final String TAG = "CLOUD_PRINTER_SERVICE";

    public CloudPrinterService(RestClient restClient) {
        super(restClient);
    }

    /**
     * POSTs a NearbyDeviceQuery (first page of 200) to Device/searchdevicesinrange. Returns null
     * when building or sending the request throws; the error is only logged.
     */
    public HttpResponse getPrintersInRange(Location location, Integer range, DistanceUnit rangeUnit) {
        String url = String.format("%s%s/Device/searchdevicesinrange", BASE_URL, restClient.getUrlSuffix());
        try {
            NearbyDeviceQuery query = new NearbyDeviceQuery(1, range, rangeUnit, location, 0, 200);
            return new HttpClient(restClient).sendBody(url, query.toJson(), HttpMethod.POST);
        } catch (Exception e) {
            Log.e(TAG, "printersInRangeUrlConnection: ", e);
        }
        return null;
    }

    public HttpResponse getPrinterById(String printerId) {
        // The id goes into the path unchanged, and String.format writes a null id as the text
        // "null".
        return send(String.format("%s%s/Device/%s", BASE_URL, restClient.getUrlSuffix(), printerId), "", HttpMethod.GET);
    }

    public HttpResponse getPrinterStatus(String printerId) {
        return send(String.format("%s%s/Device/%s/status", BASE_URL, restClient.getUrlSuffix(), printerId), "", HttpMethod.GET);
    }

    public HttpResponse canUnlockPrinter(String printerId) {
        return send(String.format("%s%s/Device/%s/canunlock", BASE_URL, restClient.getUrlSuffix(), printerId), "", HttpMethod.GET);
    }

    /**
     * POSTs the search terms to Device/search.
     */
    public HttpResponse searchPrinters(String query) {
        String body;
        try {
            // With org.json, putting a null query removes the key, so the body becomes an empty
            // object.
            body = new org.json.JSONObject().put("SearchTerms", query).toString();
        } catch (org.json.JSONException e) {
            Log.e(TAG, "searchPrinters: ", e);
            return null;
        }
        return send(String.format("%s%s/Device/search", BASE_URL, restClient.getUrlSuffix()), body, HttpMethod.POST);
    }

    public HttpResponse getPrintersAtSite(String siteId) {
        return send(String.format("%s%s/Site/%s/devices", BASE_URL, restClient.getUrlSuffix(), siteId), "", HttpMethod.GET);
    }

    public HttpResponse removeFavorite(String printerId) {
        // Only the method differs from the lookups: DELETE with an empty body on the favorite
        // path.
        return send(String.format("%s%s/Device/favorite/%s", BASE_URL, restClient.getUrlSuffix(), printerId), "", HttpMethod.DELETE);
    }

    /**
     * Returns null when the request throws; the error is only logged.
     */
    private HttpResponse send(String url, String body, HttpMethod method) {
        try {
            // Each call builds its own HttpClient around the shared restClient.
            return new HttpClient(restClient).sendBody(url, body, method);
        } catch (Exception e) {
            Log.e(TAG, "send: ", e);
        }
        return null;
    }
}

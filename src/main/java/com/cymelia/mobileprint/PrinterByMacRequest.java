/*
 * Looks up one device on the remote service by its MAC address, building the request URL from the
 * base address and the REST client's suffix.
 */
package com.cymelia.mobileprint;

import android.util.Log;

public class PrinterByMacRequest extends ServiceClient {
    private static final String TAG = "PRINTER_BY_MAC";

    public PrinterByMacRequest(RestClient restClient) {
        super(restClient);
    }

    /**
     * GETs Device/mac/{macAddress}. Returns null when the request throws; the error is only
     * logged.
     */
    public HttpResponse execute(String macAddress) {
        // The address goes into the path exactly as given, with no escaping, so "a1b2" ends the
        // URL with "/Device/mac/a1b2".
        String url = String.format("%s%s/Device/mac/%s", BASE_URL, restClient.getUrlSuffix(), macAddress);
        try {
            return new HttpClient(restClient).sendBody(url, "", HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "printerByMacUrlConnection: ", e);
        }
        return null;
    }
}

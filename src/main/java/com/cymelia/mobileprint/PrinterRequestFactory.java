package com.cymelia.mobileprint;

import android.util.Log;

import org.json.JSONObject;

public class PrinterRequestFactory extends ServiceClient {
    private static final String TAG = "PRINTER_REQUEST_FACTORY";

    public PrinterRequestFactory(RestClient restClient) {
        super(restClient);
    }

    public HttpResponse unlockPrinter(String unlockCode, String deviceId) {
        return unlockPrinter(unlockCode, deviceId, null, null);
    }

    /**
     * POSTs the unlock code with the printer's device id, MAC address or printer id (whichever
     * are known) to Device/unlock. Returns null when the request throws; the error is only logged.
     */
    public HttpResponse unlockPrinter(String unlockCode, String deviceId, String macAddress, String printerId) {
        String url = String.format("%s%s/Device/unlock", BASE_URL, restClient.getUrlSuffix());
        try {
            JSONObject body = new JSONObject();
            body.put("UnlockCode", unlockCode);
            body.put("DeviceId", deviceId);
            body.put("MacAddress", macAddress);
            body.put("PrinterId", printerId);
            return new HttpClient(restClient).sendBody(url, body.toString(), HttpMethod.POST);
        } catch (Exception e) {
            Log.e(TAG, "unlockPrinterUrlConnection: ", e);
        }
        return null;
    }
}

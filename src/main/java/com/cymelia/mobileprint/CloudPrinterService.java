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
}

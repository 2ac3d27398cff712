/*
 * Asks the backend for sites near a location. It builds the tenant-scoped Site/searchsitesinrange
 * URL from the inherited baseUrl and the REST client's tenant path, posts a NearbyDeviceQuery
 * serialized to JSON, and returns the response. Any exception while building or sending is logged
 * and yields null, so callers must handle a null response.
 */
package com.cymelia.mobileprint;

import android.location.Location;
import android.util.Log;

public class SiteManager extends ServiceClient {

    public SiteManager(RestClient restClient) {
        super(restClient);
    }

    public HttpResponse searchSitesInRange(Location location, Integer range, DistanceUnit rangeUnit) {
        String tenantPath = restClient.getTenantPath();
        String url = String.format("%s%s/Site/searchsitesinrange", baseUrl, tenantPath);
        HttpResponse response = null;
        try {
            NearbyDeviceQuery deviceQuery = new NearbyDeviceQuery(1, range, rangeUnit, location, 0, 200);
            response = new HttpClient(restClient).sendBody(url, deviceQuery.toJson(), HttpMethod.POST);
        } catch (Exception e) {
            Log.e("SITE_MANAGER", "sitesInRangeUrlConnection: ", e);
        }
        return response;
    }

}

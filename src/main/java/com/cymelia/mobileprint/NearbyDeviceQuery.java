/*
 * Builds the JSON body of a nearby-device search by hand. The constructor copies latitude and
 * longitude out of the given Location, and toJson writes the fields in a fixed order, with page
 * index and size nested under "PaginatedList".
 */
package com.cymelia.mobileprint;

import android.location.Location;

public class NearbyDeviceQuery {

    private Integer deviceState;
    private Integer distance;
    private DistanceUnit distanceUnit;
    private Double latitude;
    private Double longitude;
    private Integer pageIndex;
    private Integer pageSize;

    public NearbyDeviceQuery(Integer deviceState, Integer distance, DistanceUnit distanceUnit, Location location, Integer pageIndex, Integer pageSize) {
        this.deviceState = deviceState;
        this.distance = distance;
        this.distanceUnit = distanceUnit;

        // location must not be null. Only its two coordinates are kept, so later changes to the
        // Location do not affect the query.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();

        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }


    public String toJson() {
        /*
        {
            "DeviceState":0,
            "Distance":10,
            "DistanceUnit":0,
            "Latitude":62.951976471378028,
            "Longitude":-143.80520903405325,
            "PaginatedList":
            {
              "PageIndex":0,
              "PageSize":50
            }
        }
         */
        StringBuilder wsSearchBuilder = new StringBuilder();
        wsSearchBuilder.append("{");
        // An Integer field that is null is written as the bare word null, because %d prints "null"
        // for a null argument.
        wsSearchBuilder.append(String.format("\"DeviceState\":%d,", deviceState));
        wsSearchBuilder.append(String.format("\"Distance\":%d,", distance));
        // 1 for kilometers, 0 for any other unit
        int unit = DistanceUnit.KILOMETERS == distanceUnit ? 1 : 0;
        // Any unit other than KILOMETERS, including null, is sent as 0.
        wsSearchBuilder.append(String.format("\"DistanceUnit\":%d,", unit));
        // Double.toString uses scientific notation for very small or very large values, for
        // example 0.00001 becomes "1.0E-5"; that is still a valid JSON number.
        wsSearchBuilder.append(String.format("\"Latitude\":%s,", Double.toString(latitude)));
        wsSearchBuilder.append(String.format("\"Longitude\":%s,", Double.toString(longitude)));
        wsSearchBuilder.append("\"PaginatedList\":{");
        wsSearchBuilder.append(String.format("\"PageIndex\":%d,", pageIndex));
        wsSearchBuilder.append(String.format("\"PageSize\":%d", pageSize));
        wsSearchBuilder.append("}");
        wsSearchBuilder.append("}");

        return wsSearchBuilder.toString();
    }

}

/*
 * Collects search parameters and writes them as a hand-built JSON object. A given Location
 * supplies latitude and longitude; search terms are optional and set later. toJson always emits
 * DeviceState and a PaginatedList with PageIndex and PageSize.
 */
package com.cymelia.mobileprint;

import android.location.Location;

import java.util.Locale;

public class SearchRequestBody {

    private Integer deviceState;
    private Integer distance;
    private Integer distanceUnit;
    private Double latitude;
    private Double longitude;
    private String searchTerms;
    private Integer pageIndex;
    private Integer pageSize;

    public SearchRequestBody(Integer deviceState, Integer distance, Integer distanceUnit, Location location, Integer pageIndex, Integer pageSize) {
        this.deviceState = deviceState;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        if(location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public void setSearchTerms(String searchTerms){
        this.searchTerms = searchTerms;
    }

    public String toJson (){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("\"DeviceState\": %d,", deviceState));
        // distance must be non-null here or unboxing throws; the location block appears only when
        // it is positive and both coordinates exist, and Locale.US keeps a dot as decimal point,
        // so 47.5 prints as 47.500000.
        if (distance > 0 && latitude != null && longitude != null){
            sb.append(String.format("\"Distance\": %d,", distance));
            sb.append(String.format("\"DistanceUnit\": %d,", distanceUnit));
            sb.append(String.format(Locale.US, "\"Latitude\": %f,", latitude));
            sb.append(String.format(Locale.US, "\"Longitude\": %f,", longitude));
        }
        if (searchTerms != null){
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; a"b becomes a\"b.
            String escapedTerms = escapeControlChars(searchTerms.replace("\\", "\\\\").replace("\"", "\\\""));
            sb.append(String.format("\"SearchTerms\":\"%s\",", escapedTerms));
        }
        sb.append("\"PaginatedList\":{");
        sb.append(String.format("\"PageIndex\": %d,", pageIndex));
        sb.append(String.format("\"PageSize\": %d", pageSize));
        sb.append("}"); //PaginatedList
        sb.append("}");
        return sb.toString();
    }

    private static String escapeControlChars(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 0x20) out.append(String.format(Locale.US, "\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

}

package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * A cloud print site as a site search returns it: name, id, address, GPS position and the number
 * of printers available there.
 */
public class SiteInfo implements Serializable {
    private String name;
    private String id;
    private String streetAddress1;
    private String streetAddress2;
    private String streetAddress3;
    private String city;
    private String stateProvince;
    private String country;
    private String postalCode;
    private double latitude;
    private double longitude;
    private int availableDeviceCount;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress3(String streetAddress3) {
        this.streetAddress3 = streetAddress3;
    }

    public String getStreetAddress3() {
        return streetAddress3;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAvailableDeviceCount(int availableDeviceCount) {
        this.availableDeviceCount = availableDeviceCount;
    }

    public int getDeviceCount() {
        return availableDeviceCount;
    }
}

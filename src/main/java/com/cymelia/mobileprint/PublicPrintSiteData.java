/*
 * A plain serializable bean of one site search result, filled through its setters and read through
 * its getters. Some fields are read under other names: id through getSiteId, the three address
 * lines through getStreetAddress1 to 3, and the provider logo only as a parsed URL.
 */
package com.cymelia.mobileprint;

import java.net.MalformedURLException;
import java.net.URL;

import java.io.Serializable;

/**
 * A public print site as a site search returns it: name, provider, address, phone, currency and
 * position, and whether the user marked it a favourite.
 */
public class PublicPrintSiteData implements Serializable {
    /**
     * Read back through getSiteId.
     */
    private String id;
    private String siteName;
    private String siteType;
    private String providerId;
    private String providerName;
    private String providerLogoUrl;
    private String address;
    private String address2;
    private String address3;
    private String city;
    private String stateProvince;
    private String postalCode;
    private String phoneNumber;
    private String currencySymbol;
    /**
     * Coordinates default to 0.0 and favorite to false until they are set.
     */
    private double latitude;
    private double longitude;
    private boolean favorite;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the value stored by setId.
     */
    public String getSiteId() {
        return id;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderLogoUrl(String providerLogoUrl) {
        this.providerLogoUrl = providerLogoUrl;
    }

    /** Null when the provider logo address is not a valid URL. */
    public URL getLogoUrl() {
        // A new URL is built on every call.
        try {
            // A string without a protocol, such as a bare file name, makes the constructor throw,
            // and then null is returned.
            return new URL(providerLogoUrl);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the value stored by setAddress.
     */
    public String getStreetAddress1() {
        return address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getStreetAddress2() {
        return address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getStreetAddress3() {
        return address3;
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

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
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

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns only what setFavorite stored; this class does not look it up.
     */
    public boolean isFavorite() {
        return favorite;
    }
}

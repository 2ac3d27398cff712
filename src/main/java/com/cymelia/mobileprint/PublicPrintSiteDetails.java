/*
 * A serializable bean of one site's details, filled through its setters and read through its
 * getters. Hours, capabilities and pricing are untyped lists kept exactly as given, and the
 * provider logo stays a plain string here, not a parsed URL. Every field stays at its Java default
 * until its setter is called.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.List;

/**
 * The details of a public print site as the site details call returns them: the site's address,
 * provider, phone and currency, its hours, capabilities and pricing, and its EULA subresource.
 */
public class PublicPrintSiteDetails implements Serializable {
    private String id;
    private String name;
    private String siteType;
    private boolean favorite;
    private String providerId;
    private String providerName;
    /**
     * Kept as text here; nothing in this class checks that it is a valid URL.
     */
    private String providerLogoUrl;
    private String address;
    private String city;
    private String stateProvince;
    private String postalCode;
    private String phoneNumber;
    private String currencySymbol;
    /**
     * Both coordinates are 0.0 until they are set.
     */
    private double latitude;
    private double longitude;
    /**
     * These lists are stored and returned as the same references, so changes made by a caller show
     * here too. For serialization to succeed, each list and every element in it must be
     * serializable.
     */
    private List hours;
    private List capabilities;
    private List pricing;
    /**
     * Stored as given; this class does not resolve it.
     */
    private String eulaSubresource;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderLogoUrl(String providerLogoUrl) {
        this.providerLogoUrl = providerLogoUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setHours(List hours) {
        this.hours = hours;
    }

    /**
     * Null until setCapabilities is called.
     */
    public List getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List capabilities) {
        this.capabilities = capabilities;
    }

    public void setPricing(List pricing) {
        this.pricing = pricing;
    }

    public void setEulaSubresource(String eulaSubresource) {
        this.eulaSubresource = eulaSubresource;
    }

    /**
     * Returns the value stored by setId.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * False until setFavorite(true) is called.
     */
    public boolean isFavorite() {
        return favorite;
    }

    public String getProviderLogoUrl() {
        return providerLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Same list reference that setHours stored, or null.
     */
    public List getHours() {
        return hours;
    }

    /**
     * Same list reference that setPricing stored, or null.
     */
    public List getPricing() {
        return pricing;
    }

    /**
     * Null until setEulaSubresource is called.
     */
    public String getEulaSubresource() {
        return eulaSubresource;
    }
}

/*
 * Serializable bean that holds a printer's serial number, model, name, URL, address, coordinates
 * and status flags. It has plain getters and setters, and one method that builds a printable
 * address.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.net.URL;

public class PrinterDetails implements Serializable {


    /**
     * A fixed version id lets streams written earlier be read back as long as the fields stay
     * compatible; changing it makes those older streams unreadable.
     */
    static final long serialVersionUID = -8975351837767398115L;
    private String serialNumber;
    private URL url;
    private String postalCode;
    private String city;
    private String street;
    private String country;
    /**
     * Coordinates default to 0.0 when never set, and that cannot be told apart from a real zero.
     */
    private double longitude;
    private double latitude;
    private String model;
    /**
     * Status flags stay false until their setters are called.
     */
    private boolean visible;
    private boolean online;
    private boolean primary;
    private String name;
    private boolean enabled;

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStreet() {
        return street;
    }

    public String getCountry() {
        return country;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public URL getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCity() {
        return city;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns an empty string when street is null or empty, even if city or postal code is set.
     * City follows after a comma and the postal code after a space, and country is never included.
     * For example, street Main St, city Springfield and postal code 12345 give "Main St,
     * Springfield 12345", while a street alone gives "Main St".
     */
    public String formatAddress() {
        final StringBuilder address = new StringBuilder();
        if (street != null && street.length() > 0) {
            address.append(street);
            if (city != null && city.length() > 0) {
                address.append(", ");
                address.append(city);
            }
            if (postalCode != null && postalCode.length() > 0) {
                address.append(" ");
                address.append(postalCode);
            }
        }
        return address.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isOnline() {
        return online;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}

/*
 * Holds one product's support contact details as a plain bean that Android can pass between
 * components as a Parcelable. Values come in through the setters, or are rebuilt from a Parcel by
 * CREATOR through the protected constructor. writeToParcel and that constructor must keep the same
 * field order.
 */
package com.cymelia.XrxSecurity.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class XSSupportInfo implements Parcelable {

    private String productId;
    private String title;
    private String primaryUrl;
    private String secondaryUrl;
    private String notes;
    private String description;
    private String email;
    private String hours;
    private String phone;
    private String contactName;

    public String getPrimaryUrl()
    {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public String getHours() {
        return hours;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getEmail()
    {
        return email;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The value is parsed with java.net.URL, and any string the parser rejects is stored as an
     * empty string, so after this setter the field holds either the parsed URL's text or an empty
     * string.
     */
    public void setPrimaryUrl(String primaryUrl) {
        String urlString = "";
        try {
            URL url = new URL(primaryUrl);
            urlString = url.toString();
        } catch (MalformedURLException e) {}
        this.primaryUrl = urlString;
    }

    /**
     * Follows the same rule as the primary link: rejected input becomes an empty string, not the
     * raw text.
     */
    public void setSecondaryUrl(String secondaryUrl) {
        String urlString = "";
        try {
            URL url = new URL(secondaryUrl);
            urlString = url.toString();
        } catch (MalformedURLException e) {}
        this.secondaryUrl = urlString;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Ten strings are written in a fixed order, and the Parcel constructor reads them back in
        // that order. Adding, removing or reordering a field here without the same change there
        // shifts every later value into the wrong field.
        out.writeString(productId);
        out.writeString(title);
        out.writeString(secondaryUrl);
        out.writeString(description);
        out.writeString(hours);
        out.writeString(phone);
        out.writeString(contactName);
        out.writeString(primaryUrl);
        out.writeString(email);
        out.writeString(notes);
    }

    /**
     * Android finds this static field by name when it unparcels the type; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Parcelable.Creator<XSSupportInfo> CREATOR
            = new Parcelable.Creator<XSSupportInfo>() {
        public XSSupportInfo createFromParcel(Parcel in) {
            return new XSSupportInfo(in);
        }

        public XSSupportInfo[] newArray(int size) {
            return new XSSupportInfo[size];
        }
    };

    /**
     * Parcels store values by position with no field names, so these reads must mirror
     * writeToParcel step for step.
     */
    protected XSSupportInfo(Parcel in) {
        productId = in.readString();
        title = in.readString();
        secondaryUrl = in.readString();
        description=in.readString();
        hours=in.readString();
        phone=in.readString();
        contactName=in.readString();
        primaryUrl=in.readString();
        email=in.readString();
        notes=in.readString();
    }

    public XSSupportInfo() {}
}

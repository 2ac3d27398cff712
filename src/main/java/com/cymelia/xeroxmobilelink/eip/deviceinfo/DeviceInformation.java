/*
 * Carries one printer's identifying data between Android components as a Parcelable. Setting the
 * model runs ModelClassifier to fill in the family. The family is never written to a parcel: the
 * Parcel constructor rebuilds it from the model. writeToParcel and that constructor must therefore
 * keep the same field order.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInformation implements Parcelable {

    /**
     * ratio, firmware, nickname and priority have no setter or getter in this class and are filled
     * only by the Parcel constructor, so an object built with the public constructor parcels them
     * as null or 0.0.
     */
    private String serialNumber;
    private double ratio;
    private String address;
    private String firmware;
    private String nickname;
    private double priority;
    private ModelClassifier.PrinterFamily family;
    private String model;
    private String location;

    public DeviceInformation() {
    }

    public ModelClassifier.PrinterFamily getFamily() {
        return family;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getModel() {
        return model;
    }

    public String getLocation(){
        return location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A family set here can disagree with the model: a later setModel overwrites it, and a parcel
     * round trip replaces it with the model's classification, or null when the model is null.
     */
    public void setFamily(ModelClassifier.PrinterFamily family){
        this.family = family;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    // Setting the model also derives the printer family from it
    public void setModel(String model){
        this.model=model;
        // classify scans the model with indexOf, so setModel(null) throws NullPointerException;
        // the Parcel constructor skips classification for a null model instead.
        family = (new ModelClassifier()).classify(model);
    }

    public void setLocation(String location){
         this.location = location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight values are written in a fixed order that the Parcel constructor reads back one for
        // one; adding or moving a field in only one of the two shifts every later read.
        dest.writeString(this.serialNumber);
        dest.writeDouble(this.ratio);
        dest.writeString(this.address);
        dest.writeString(this.model);
        dest.writeString(this.firmware);
        dest.writeString(this.nickname);
        dest.writeDouble(this.priority);
        dest.writeString(this.location);
    }

    protected DeviceInformation(Parcel in) {
        this.serialNumber = in.readString();
        this.ratio = in.readDouble();
        this.address = in.readString();
        this.model = in.readString();
        this.firmware = in.readString();
        this.nickname = in.readString();
        this.priority = in.readDouble();
        this.location = in.readString();
        if (this.model != null) {
            this.family = (new ModelClassifier()).classify(this.model);
        }
    }

    public static final Creator<DeviceInformation> CREATOR = new Creator<DeviceInformation>() {
        @Override
        public DeviceInformation createFromParcel(Parcel source) {
            return new DeviceInformation(source);
        }

        @Override
        public DeviceInformation[] newArray(int size) {
            return new DeviceInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

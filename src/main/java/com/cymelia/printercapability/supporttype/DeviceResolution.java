/*
 * Holds a horizontal and vertical resolution pair and moves it through Parcels.
 */
package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceResolution implements Parcelable{
    public int xRes;
    public int yRes;

    /**
     * Both values start at -1 unless they are set or read from a parcel.
     */
    public DeviceResolution() {
        xRes = -1;
        yRes = -1;
    }

    public DeviceResolution(Parcel p) {
        this();
        this.readFromParcel(p);
    }

    public static final Creator CREATOR = new Creator() {
        public DeviceResolution createFromParcel(Parcel pc) {
            return new DeviceResolution(pc);
        }

        public DeviceResolution[] newArray(int size) {
            return new DeviceResolution[size];
        }
    };

    /**
     * The read order must match writeToParcel, xRes then yRes, or the two values come back
     * swapped.
     */
    private void readFromParcel(Parcel in) {
        xRes = in.readInt();
        yRes = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public DeviceResolution(int xRes, int yRes) {
        this.yRes = yRes;
        this.xRes = xRes;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xRes);
        dest.writeInt(yRes);
    }
}

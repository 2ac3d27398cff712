/*
 * Parcelable holder for three version strings: firmware, engine and protocol. The values can be
 * set but not read back through this class. They travel through a Parcel in the order firmware,
 * engine, protocol, which the Parcel constructor must mirror.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class InterfaceVersion implements Parcelable {

    private String firmwareVersion;
    private String engineVersion;
    private String protocolVersion;

    public InterfaceVersion() {
    }


    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setEngineVersion(String engineVersion){
        this.engineVersion = engineVersion;
    }


    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; a null field is written and
        // read back as null.
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.engineVersion);
        dest.writeString(this.protocolVersion);
    }

    protected InterfaceVersion(Parcel in) {
        this.firmwareVersion = in.readString();
        this.engineVersion = in.readString();
        this.protocolVersion = in.readString();
    }

    public static final Creator<InterfaceVersion> CREATOR = new Creator<InterfaceVersion>() {
        @Override
        public InterfaceVersion createFromParcel(Parcel source) {
            return new InterfaceVersion(source);
        }

        @Override
        public InterfaceVersion[] newArray(int size) {
            return new InterfaceVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds one media description (size, type, coatings, colour, source and four margins) and carries
 * it across Android Parcels. writeToParcel and readFromParcel must use the same order: seven
 * strings, the nested DeviceMediaSize, then the bottom, top, left and right margins. Changing one
 * without the other shifts every later value.
 */
package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMedia implements Parcelable{
		  
	public DeviceMediaSize mediaSize;
	public String mediaType;
	public String mediaBackCoating;
	public String mediaFrontCoating;
	public String mediaColor;
	public String mediaPrePrinted;
	public String mediaRecycled;
	public String mediaSource;
	/**
	 * All four margins stay -1 unless they are assigned or read from a parcel.
	 */
	public int bottomMargin = -1;
	/**
	 * top Margin
	 */
	public int topMargin = -1;
	/**
	 * left Margin
	 */
	public int leftMargin = -1;
	/**
	 * right margin
	 */
	public int rightMargin = -1;

	private void readFromParcel(Parcel in) {
		mediaType = in.readString();
		mediaColor = in.readString();
		mediaPrePrinted = in.readString();
		mediaFrontCoating = in.readString();
		mediaBackCoating = in.readString();
		mediaRecycled = in.readString();
		mediaSource = in.readString();
		// The DeviceMediaSize class loader lets the nested size be rebuilt, and a null size that
		// was written comes back as null.
		mediaSize = in.readParcelable(DeviceMediaSize.class.getClassLoader());
		bottomMargin = in.readInt();
		topMargin = in.readInt();
		leftMargin = in.readInt();
		rightMargin = in.readInt();
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public DeviceMedia createFromParcel(Parcel pc) {
	        return new DeviceMedia(pc);
	    }
	    
	    public DeviceMedia[] newArray(int size) {
	        return new DeviceMedia[size];
	    }
	};
	
	public DeviceMedia() {
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediaType);
		dest.writeString(mediaColor);
		dest.writeString(mediaPrePrinted);
		dest.writeString(mediaFrontCoating);
		dest.writeString(mediaBackCoating);
		dest.writeString(mediaRecycled);
		dest.writeString(mediaSource);
		dest.writeParcelable(mediaSize, flags);
		dest.writeInt(bottomMargin);
		dest.writeInt(topMargin);
		dest.writeInt(leftMargin);
		dest.writeInt(rightMargin);
	}
	
	/**
	 * Field defaults apply first, then every field is overwritten from the parcel.
	 */
	public DeviceMedia(Parcel p) {
		this();
		readFromParcel(p);
	}
}

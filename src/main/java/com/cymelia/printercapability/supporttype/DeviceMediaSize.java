package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMediaSize implements Parcelable{
	/**X Dimension of media size*/
	public int xDimension;
	/**Y Dimension of media size*/
	public int yDimension;
	/**X dimension Range of media size*/
	public int xDimensionRange;
	/**Y dimension Range of media size*/
	public int yDimensionRange;
	/**Name of the media size*/
	public String mediaName;
	
	
	/**
	 * default constructor
	 */
	public DeviceMediaSize() {
		// -1 marks a dimension or range as not set.
		this.xDimension = -1;
		this.yDimension = -1;
		this.xDimensionRange = -1;
		this.yDimensionRange = -1;
		this.mediaName = null;
	}
	
	public DeviceMediaSize(Parcel p) {
		this();
		this.readFromParcel(p);
	}
	
	/**
	 * Must match the order in writeToParcel: x, y, x range, y range, name.
	 */
	private void readFromParcel(Parcel in) {
		xDimension = in.readInt();
		yDimension = in.readInt();
		xDimensionRange = in.readInt();
		yDimensionRange = in.readInt();
		mediaName = in.readString();
	}
	
	public int describeContents() {
		return 0;
	}
	
	public static final Creator CREATOR = new Creator() {
	    public DeviceMediaSize createFromParcel(Parcel pc) {
	        return new DeviceMediaSize(pc);
	    }
	    
	    public DeviceMediaSize[] newArray(int size) {
	        return new DeviceMediaSize[size];
	    }
	};
	
	/**
	 * basic parameter constructor
	 * @param xDimension X dimension of this media size.
	 * @param yDimension Y dimension of this media size.
	 * @param mediaName name of this media size
	 */
	public DeviceMediaSize(int xDimension, int yDimension,String mediaName) {
		this.xDimension = xDimension;
		this.yDimension = yDimension;
		// This constructor leaves both ranges unset at -1.
		this.xDimensionRange = -1;
		this.yDimensionRange = -1;
		this.mediaName = mediaName;
	}

	/**
	 * Full parameter constructor
	 * @param xDimension X dimension of this media size.
	 * @param yDimension Y dimension of this media size.
	 * @param xDimensionRange X dimension range of this media size.
	 * @param yDimensionRange Y dimension range of this media size.
	 * @param mediaName name of this media size
	 */
	public DeviceMediaSize(int xDimension, int yDimension, int xDimensionRange, int yDimensionRange, String mediaName) {
		this.xDimension = xDimension;
		this.yDimension = yDimension;
		this.xDimensionRange = xDimensionRange;
		this.yDimensionRange = yDimensionRange;
		this.mediaName = mediaName;
	}

	/**
	 * Method to compare two mediasize objects. Only the dimensions should
	 * identical. If they are identical the mediasize objects are the same.
	 * @param xDimension X dimension to be compared
	 * @param yDimension Y dimension to be compared
	 * @return true in case x and y dimension are identical, false otherwise.
	 */
	public boolean equals(int xDimension, int yDimension) {		
		// Compares dimensions only. Two sizes with different ranges or names but the same x and y
		// are equal. GetListOfDeviceMediaSize relies on this through contains() to drop
		// duplicates.
		return (this.xDimension == xDimension && this.yDimension == yDimension);
	}
	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		// The exact class check means a subclass instance is never equal to a DeviceMediaSize.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// do instance of check
		if (obj instanceof DeviceMediaSize) {
			DeviceMediaSize deviceMediaSize = (DeviceMediaSize) obj;
			return equals(deviceMediaSize.xDimension, deviceMediaSize.yDimension);		
		} else {
			return false;
		}
	}
	

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(xDimension);
		dest.writeInt(yDimension);
		dest.writeInt(xDimensionRange);
		dest.writeInt(yDimensionRange);
		dest.writeString(mediaName);
	}
}

/*
 * Holds the four edge-erase margins for one side of the original, plus their unit, and can be
 * parceled. The public constructor sets only the unit and leaves every margin at 0; only the
 * Parcel constructor assigns margins. ScanJobTicket reads these getters when it writes its
 * InputEdgeErase XML.
 */
package com.cymelia.xeroxmobilelink.scanmanager.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelia.mobileprint.EdgeEraseUnits;

/**
 * Edge erase margins for one side of the input document
 *
 */
public class InputEdgeEraseSide implements Parcelable {

	private int top;
	private int bottom;
	private int left;
	private int right;
	private EdgeEraseUnits units;
	
	/**
	 * units must be non-null: writeToParcel calls units.name(), and ScanJobTicket calls
	 * getUnits().toString().
	 */
	public InputEdgeEraseSide(EdgeEraseUnits units) {
		this.units = units;
	}
	
	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public EdgeEraseUnits getUnits() {
		return units;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(top);
	    dest.writeInt(bottom);	    
	    dest.writeInt(left);	    
	    dest.writeInt(right);	  
	    dest.writeString(units.name());
	}

    /**
     * Reads the four ints, then the unit name, in write order. valueOf throws if the name is not
     * an EdgeEraseUnits constant.
     */
    protected InputEdgeEraseSide(Parcel in) {
    	top = in.readInt();
    	bottom = in.readInt();
    	left = in.readInt();
    	right = in.readInt();
    	units = EdgeEraseUnits.valueOf(in.readString());
    }

    public static final Creator<InputEdgeEraseSide> CREATOR = new Creator<InputEdgeEraseSide>() {
        @Override
        public InputEdgeEraseSide createFromParcel(Parcel source) {
            return new InputEdgeEraseSide(source);
        }

        @Override
        public InputEdgeEraseSide[] newArray(int size) {
            return new InputEdgeEraseSide[size];
        }
    };
}

/*
 * Holds a printer's status snapshot (state code, state reasons, message, queued job count and
 * whether jobs are accepted) and moves it between processes as a Parcelable. writeToParcel writes
 * the five fields in a fixed order, and readFromParcel, reached from the Parcel constructor or
 * CREATOR, reads them back in that same order.
 */
package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/************************************************************************************
 * 
 * Purpose:	Stores printer status information
 *
 **********************************************************************************/
public class XeroxPrinterStatus implements Parcelable
{
	/********************************************************************************
     * Constructor for the XeroxPrinterStatus strucuture.
     ********************************************************************************/
    public XeroxPrinterStatus()
    {
    	
    }
    
    /********************************************************************************
     * Copy constructor from a Parcel.
     ********************************************************************************/
    public XeroxPrinterStatus(Parcel parcelIn)
    {
    	// All fields are filled by readFromParcel before the constructor returns.
    	readFromParcel(parcelIn);
    }

    /********************************************************************************
     * Populates this instance from a Parcel
     ********************************************************************************/
    private void readFromParcel(Parcel parcelIn) 
    {
        // Reads follow writeToParcel exactly (int, list, string, int, string); any change must be
        // made on both sides.
        DeviceState = parcelIn.readInt();
        // Allocated before reading because readList appends into an existing list; a list written
        // as null comes back empty.
        DeviceStateReasons = new ArrayList<String>();
        parcelIn.readList(DeviceStateReasons, null);
        DeviceStateMessage = parcelIn.readString();
        DeviceQueuedJobCount = parcelIn.readInt(); 
        // The flag travels as text and parseBoolean yields true only for "true" in any letter
        // case, so a null flag written as "null" comes back as false rather than null.
        DeviceIsAcceptingJobs = Boolean.parseBoolean(parcelIn.readString());
    };

    /********************************************************************************
     * Required for implementing Parcelable
     ********************************************************************************/
	@Override
 	public int describeContents() 
    {
	    // Zero means the flattened data holds no file descriptors.
	    return 0;
	}

	/********************************************************************************
     * Writes the data from this instance to a Parcel
     ********************************************************************************/
	@Override
	public void writeToParcel(Parcel parcelOut, int flags)
	{
 		parcelOut.writeInt(DeviceState);
 		parcelOut.writeList(DeviceStateReasons);
 		parcelOut.writeString(DeviceStateMessage);
 		parcelOut.writeInt(DeviceQueuedJobCount); 
 		// String.valueOf turns the Boolean into "true", "false" or, when unset, "null", which the
 		// reader maps to true, false and false.
 		parcelOut.writeString(String.valueOf(DeviceIsAcceptingJobs));
	}

 	/********************************************************************************
     * Required for implementing Parcelable
     ********************************************************************************/
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
		public XeroxPrinterStatus createFromParcel(Parcel parcelIn) 
	    {
	     	return new XeroxPrinterStatus(parcelIn);
	    }
	
	    @Override
	    public XeroxPrinterStatus[] newArray(int size) 
	    {
	    	return new XeroxPrinterStatus[size];
	    }
	};
	
	/********************************************************************************
	 * Instance variables for holding printer status
	 ********************************************************************************/
	public String DeviceStateMessage;
    public int DeviceState;
    public int DeviceQueuedJobCount; 
    /**
     * Boxed, so it is null on a default-constructed instance; after a parcel read it is never
     * null.
     */
    public Boolean DeviceIsAcceptingJobs;
    public List<String> DeviceStateReasons;
}

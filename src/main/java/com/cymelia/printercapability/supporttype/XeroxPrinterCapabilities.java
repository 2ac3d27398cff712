/*
 * Holds a printer's capability set (default and supported values for orientation, color mode,
 * resolution, print quality, sides, collation, media and identify actions) and carries it across
 * Android process boundaries as a Parcelable. writeToParcel flattens the fields in one fixed
 * order, and the Parcel constructor, also reached through CREATOR, calls readFromParcel to pull
 * them back in that same order. Resolution and media values nest DeviceResolution, DeviceMedia and
 * DeviceMediaSize objects, which are rebuilt with their own class loader. The public fields are
 * the shared state: callers fill them directly, and an object built with the no-argument
 * constructor keeps every list null until one is assigned.
 */
package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/************************************************************************************
 * 
 * Purpose:	Stores printer capabilities information
 *
 **********************************************************************************/
public class XeroxPrinterCapabilities implements Parcelable
{
	/********************************************************************************
     * Constructor for the XeroxPrinterCapabilities structure
     ********************************************************************************/
    public XeroxPrinterCapabilities()
    {
    	
    }
    
    /********************************************************************************
     * Copy constructor from a Parcel.
     ********************************************************************************/
    public XeroxPrinterCapabilities(Parcel parcelIn)
    {
    	// All field population is delegated to readFromParcel, so the object is complete when the
    	// constructor returns.
    	readFromParcel(parcelIn);
    }
    
    /********************************************************************************
     * Populates this instance from a Parcel
     ********************************************************************************/
 	private void readFromParcel(Parcel parcelIn) 
    {
        // Fresh lists are allocated first because Parcel.readList appends into the list it is
        // given and cannot take a null one; a list that was written as null arrives here as an
        // empty list, not null.
        DeviceOrientationSupported = new ArrayList<String>();
        DevicePrintColorModeSupported = new ArrayList<String>();
        DeviceResolutionSupported = new ArrayList<DeviceResolution>();
        DevicePrintQualitySupported = new ArrayList<Integer>();
        DeviceSidesSupported = new ArrayList<String>();
        DeviceSheetCoolateSupported = new ArrayList<String>();
        DeviceMediaReady = new ArrayList<DeviceMedia>();
        DeviceMediaTypeSupported = new ArrayList<String>();
        DeviceMediaSourceSupported = new ArrayList<String>();
        DeviceMediaColorSupported = new ArrayList<String>();
        DeviceMediaSizeSupported = new ArrayList<DeviceMediaSize>();
        DeviceIdentifyActionsSupported = new ArrayList<String>();
        // Each read must match the type and position of the corresponding write in writeToParcel;
        // moving or adding a field on only one side shifts every later value, so swapping the
        // orientation and color-mode defaults on one side would put each value into the other
        // field.
        DeviceOrientationDefault = parcelIn.readString();
        parcelIn.readList(DeviceOrientationSupported, null);
        DevicePrintColorModeDefault = parcelIn.readString();
        parcelIn.readList(DevicePrintColorModeSupported, null);
        // DeviceResolution is a custom Parcelable, so its class loader is supplied to recreate it;
        // the null loader used for the string and integer lists is enough for those built-in
        // types.
        DeviceResolutionDefault = parcelIn.readParcelable(com.cymelia.printercapability.supporttype.DeviceResolution.class.getClassLoader());
        parcelIn.readList(DeviceResolutionSupported, com.cymelia.printercapability.supporttype.DeviceResolution.class.getClassLoader());
        // Read as a primitive int to match writeInt, so this default is never null, unlike the
        // string and object defaults around it.
        DevicePrintQualityDefault = parcelIn.readInt();
        parcelIn.readList(DevicePrintQualitySupported, null);
        DeviceSidesDefault = parcelIn.readString();
        parcelIn.readList(DeviceSidesSupported, null);
        DeviceSheetCollateDefault = parcelIn.readString();
        parcelIn.readList(DeviceSheetCoolateSupported, null);
        // The media-related lists come straight after the collate list with no default values
        // between them, mirroring the write sequence.
        parcelIn.readList(DeviceMediaReady, com.cymelia.printercapability.supporttype.DeviceMedia.class.getClassLoader());
        parcelIn.readList(DeviceMediaTypeSupported, null);
        parcelIn.readList(DeviceMediaSourceSupported, null);
        parcelIn.readList(DeviceMediaColorSupported, null);
        parcelIn.readList(DeviceMediaSizeSupported, com.cymelia.printercapability.supporttype.DeviceMediaSize.class.getClassLoader());
        parcelIn.readList(DeviceIdentifyActionsSupported, null);
    }

	/********************************************************************************
     * Required for implementing Parcelable
     ********************************************************************************/
	@Override
 	public int describeContents() 
    {
	    // Zero declares that the flattened data holds no file descriptors.
	    return 0;
	}

	/********************************************************************************
     * Writes the data from this instance to a Parcel
     ********************************************************************************/
	@Override
	public void writeToParcel(Parcel parcelOut, int flags)
	{
	 	// This write order defines the layout that readFromParcel reads back; keep both methods in
	 	// step.
	 	parcelOut.writeString(DeviceOrientationDefault);
	 	parcelOut.writeList(DeviceOrientationSupported);
	 	parcelOut.writeString(DevicePrintColorModeDefault);
	 	parcelOut.writeList(DevicePrintColorModeSupported);
	 	// The flags are passed on so the nested DeviceResolution is written under the same
	 	// conditions as this object.
	 	parcelOut.writeParcelable(DeviceResolutionDefault, flags);
	 	parcelOut.writeList(DeviceResolutionSupported);
	 	parcelOut.writeInt(DevicePrintQualityDefault);
	 	parcelOut.writeList(DevicePrintQualitySupported);
	 	parcelOut.writeString(DeviceSidesDefault);
	 	parcelOut.writeList(DeviceSidesSupported);
	 	parcelOut.writeString(DeviceSheetCollateDefault);
	 	parcelOut.writeList(DeviceSheetCoolateSupported);
	 	parcelOut.writeList(DeviceMediaReady);
	 	parcelOut.writeList(DeviceMediaTypeSupported);
	 	parcelOut.writeList(DeviceMediaSourceSupported);
	 	parcelOut.writeList(DeviceMediaColorSupported);
	 	parcelOut.writeList(DeviceMediaSizeSupported);
	 	parcelOut.writeList(DeviceIdentifyActionsSupported);
	}

	/********************************************************************************
     * Required for implementing Parcelable
     ********************************************************************************/
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
		// Called by the Parcelable machinery to rebuild an instance, going through the Parcel
		// constructor.
		public XeroxPrinterCapabilities createFromParcel(Parcel parcelIn) 
	    {
	     	return new XeroxPrinterCapabilities(parcelIn);
	    }
	
	    @Override
	    public XeroxPrinterCapabilities[] newArray(int size) 
	    {
	    	// Returns an array of nulls of the requested size, as the Parcelable contract expects.
	    	return new XeroxPrinterCapabilities[size];
	    }
	};
	
	/********************************************************************************
	 * Instance variables for holding capabilities
	 ********************************************************************************/
	public boolean devCapsObtained = false;
    public String DeviceOrientationDefault;
    public String DevicePrintColorModeDefault;
    public DeviceResolution DeviceResolutionDefault;
    /**
     * Stays zero until a caller sets it or it is read from a parcel.
     */
    public int DevicePrintQualityDefault = 0;
    public String DeviceSidesDefault;
    public String DeviceSheetCollateDefault;

    /**
     * The supported-value lists are null on a default-constructed instance; those handled by
     * readFromParcel are non-null after a parcel read.
     */
    public List<String> DeviceOrientationSupported;   
    public List<String> DevicePrintColorModeSupported;
    public List<DeviceResolution> DeviceResolutionSupported;
    public List<Integer> DevicePrintQualitySupported;
    public List<String> DeviceSidesSupported;
    public List<String> DeviceSheetCoolateSupported;
    public List<String> DeviceMediaSourceSupported;    
    public List<String> DeviceMediaSupported;        
    public List<String> DeviceMediaTypeSupported;        
    public List<String> DeviceMediaColorSupported;        
    public List<DeviceMediaSize> DeviceMediaSizeSupported;
    public List<String> DeviceIdentifyActionsSupported;
    public List<String> DeviceOutputDocumentFormatSupported;
    public List<Integer> DeviceFinishingsSupported;
    public List<DeviceMedia> DeviceMediaReady;
    
    public DeviceMedia DeviceMediaDefault;
}

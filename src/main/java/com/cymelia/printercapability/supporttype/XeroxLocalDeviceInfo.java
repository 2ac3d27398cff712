/*
 * Holds one discovered network printer: its identity strings, address, capabilities and status.
 * Equality and hashing depend only on PrinterAddress. A printer counts as valid only when its
 * vendor strings pass the vendor check and its capabilities list at least one of four
 * page-description formats. The object moves between components as a Parcelable, writing a fixed
 * subset of fields that readFromParcel must read back in the same order.
 */
package com.cymelia.printercapability.supporttype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;


/**
 *
 * Class returned after successful discovery and representing a Local Printer on
 * the Network.
 *
 */
public class XeroxLocalDeviceInfo implements Parcelable {

	/**
	 * These MIME strings are matched exactly against the capability format list. Only PDF,
	 * PostScript and the two PCL values make a device valid.
	 */
	public static final String PDL_PCL = "application/vnd.hp-PCL";
	public static final String PCL5 = "application/vnd.hp-PCLXL";
	public static final String PDL_POSTSCRIPT = "application/postscript";
	public static final String PDL_PDF = "application/pdf";
	public static final String PDL_JPEG = "application/jpeg";
	public static final String PDL_TIFF = "application/tiff";
	public static final String PDL_URF = "application/urf";
	
    /**
     * Only some public fields go into the parcel: IppPort, ScannerCommuincation, uriScheme,
     * scanProtocol and defaultCapabilities are not written, so a copy rebuilt from a Parcel leaves
     * them at their defaults.
     */
    public String DeviceId;
    public String DeviceMakeAndModel;
    public String DeviceName;
    public String DeviceLocation;
    public String DeviceGeoLocation;
    public String DevicePrinterDNSSDName;
    public String DevicePrinterMoreInfoManufacturer;
    public String DeviceIdInfo;
    public String DeviceInfo;
    public String PrinterAddress;
    public int    IppPort;
    public XeroxPrinterCapabilities DeviceCapabilities;
    public XeroxPrinterStatus DeviceStatus;
    public String ServiceName;
    public String SupportedPDLs;
    public boolean DeviceSSLCapable;
    public String ResourcePath;
    /** The device model from the status of device */
    public String ModelNumber;
    public ScannerInformation ScannerCommuincation;

    public String uriScheme;
    public String scanProtocol;
    public  XeroxPrinterCapabilities defaultCapabilities;


    /**
     * The capability and status objects are created here so that code reading them right after
     * construction does not get null.
     */
    public XeroxLocalDeviceInfo() {
        DeviceCapabilities = new XeroxPrinterCapabilities();
        DeviceStatus = new XeroxPrinterStatus();
    }

    /**
     * Two devices are equal when they have the same printer address
     */
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to an instance of
        // this class.
        if (this.getClass() != object.getClass())
        {
            return false;
        }

        final XeroxLocalDeviceInfo localDeviceInfo = (XeroxLocalDeviceInfo) object;
        // Only the address is compared, so two entries for the same address with different names
        // or capabilities count as the same device.
        if ( !(this.PrinterAddress.equals(localDeviceInfo.PrinterAddress)) )
        {
            return false;
        }
        return true;
    }

    /**
     * Hash code based on the printer address, consistent with equals
     */
    @Override
    public int hashCode()
    {
        // Hashing the address alone keeps hash codes equal whenever equals returns true, and a
        // null address hashes to 0.
        return (PrinterAddress == null) ? 0 : PrinterAddress.hashCode();
    }

    /**
     * Get Scan Protocol
     *
     * @return a scan protocol format.
     */
    public String getScanProtocol() {
        return scanProtocol;
    }

    /**
     * This function checks whether the device is from a supported vendor
     */
    public boolean isSupportedVendor()
    {
        // Matching is case-insensitive through lowercasing. A hit on the device ID string is
        // accepted without the exclusion check applied below.
        if (DeviceIdInfo != null && DeviceIdInfo.toLowerCase().contains("xerox"))
        {
            return true;
        }
        if (DeviceMakeAndModel != null && DeviceMakeAndModel.toLowerCase().contains("xerox"))
        {
            // A make-and-model string that also contains the second token is rejected, so it can
            // still pass only through the device ID check above.
            if( !(DeviceMakeAndModel.toLowerCase().contains("fuji")))
                return true;
        }
        return false;
    }

    public boolean isValidLocalPrinter()
    {
        // Both conditions must hold: the format check runs first, then the vendor check.
        return (supportedPDLformats() && isSupportedVendor());
    }

    public boolean supportedPDLformats() {
        // Returns false when either the capabilities object or its format list is null, which can
        // happen after unparcelling.
        if (DeviceCapabilities != null && DeviceCapabilities.DeviceOutputDocumentFormatSupported != null)
        {
            List<String> mimeList = DeviceCapabilities.DeviceOutputDocumentFormatSupported;
            if ( mimeList.contains(PDL_PDF) )
            {
                return true;
            }
            if ( mimeList.contains(PCL5) )
            {
                return true;
            }
            if ( mimeList.contains(PDL_PCL) )
            {
                return true;
            }
            if ( mimeList.contains(PDL_POSTSCRIPT) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator CREATOR = new Creator()
    {
        public XeroxLocalDeviceInfo createFromParcel(Parcel source)
        {
            return new XeroxLocalDeviceInfo(source);
        }

        public XeroxLocalDeviceInfo[] newArray(int size)
        {
            return new XeroxLocalDeviceInfo[size];
        }
    };

    public XeroxLocalDeviceInfo(Parcel source)
    {
        readFromParcel(source);
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must match readFromParcel field for field; changing one without the other
     * shifts every later value.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(DeviceName);
        dest.writeString(PrinterAddress);
        dest.writeString(ModelNumber);
        dest.writeParcelable(DeviceCapabilities, flags);
        dest.writeParcelable(DeviceStatus,flags);
        dest.writeString(DeviceIdInfo);
        dest.writeString(DeviceId);
        dest.writeString(DeviceMakeAndModel);
        dest.writeString(DeviceInfo);

        dest.writeString(DeviceLocation);
        dest.writeString(DeviceGeoLocation);
        dest.writeString(DevicePrinterMoreInfoManufacturer);
        dest.writeString(DevicePrinterDNSSDName);

        dest.writeString(SupportedPDLs);
        dest.writeString(ServiceName);
        dest.writeString(ResourcePath);
        // The boolean is sent as an int, 1 for true and 0 for false.
        dest.writeInt( (DeviceSSLCapable == true ? 1 : 0) );

    }

    private void readFromParcel(Parcel src)
    {
        DeviceName = src.readString();
        PrinterAddress = src.readString();
        ModelNumber = src.readString();
        // The class's own loader is passed so the nested Parcelable type can be found when
        // unparcelling.
        DeviceCapabilities = (XeroxPrinterCapabilities) src
                .readParcelable(XeroxPrinterCapabilities.class.getClassLoader());
        DeviceStatus = (XeroxPrinterStatus) src.readParcelable(XeroxPrinterStatus.class.getClassLoader());
        DeviceIdInfo = src.readString();
        DeviceId = src.readString();
        DeviceMakeAndModel = src.readString();
        DeviceInfo = src.readString();
        DeviceLocation = src.readString();
        DeviceGeoLocation = src.readString();
        DevicePrinterMoreInfoManufacturer = src.readString();
        DevicePrinterDNSSDName = src.readString();
        // If no data remains after the DNS-SD name, a fixed PDF string is used instead of reading
        // a value.
        if(src.dataAvail() > 0)
        {
            SupportedPDLs = src.readString();
        }
        else
            SupportedPDLs= "application/PDF";

        ServiceName = src.readString();
        ResourcePath = src.readString();

        int sslCapable = src.readInt() ;
        // Only the exact value 1 restores true, and any other int gives false.
        DeviceSSLCapable = ( sslCapable == 1 ? true : false);

    }
}

/*
 * Carries a job's identifiers and printer addressing, five strings and one int, through Android's
 * Parcelable mechanism. writeToParcel and readFromParcel use the same fixed order of six values.
 * CREATOR rebuilds an instance through the Parcel constructor. log and toString give one-line text
 * forms of the fields.
 */
package com.cymelia.printingmanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class XeroxPrintJobInfo implements Parcelable {
	public String JobId;
	public String JobName;
	public String PrinterName;
	public String PrinterAddress;

	public int DeviceJobId;
	public String PrinterUri;

    /**
     * Reads in the order writeToParcel writes: four strings, the int, then PrinterUri. Changing
     * one side without the other shifts every later value.
     */
    private void readFromParcel(Parcel source) {
        JobId = source.readString();
        JobName = source.readString();
        PrinterName = source.readString();
        PrinterAddress = source.readString();
        DeviceJobId = source.readInt();
        PrinterUri = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same text as toString but without JobName.
     */
    public String log() {
        return String.format( "JobId: %s, PrinterName: %s, PrinterAddress: %s, DeviceJobId: %d, PrinterUri: %s",
                JobId, PrinterName, PrinterAddress, DeviceJobId, PrinterUri );
    }

    @Override
    public String toString()
    {
        return String.format( "JobId: %s, JobName: %s, PrinterName: %s, PrinterAddress: %s, DeviceJobId: %d, PrinterUri: %s",
                JobId, JobName, PrinterName, PrinterAddress, DeviceJobId, PrinterUri );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( JobId );
        dest.writeString( JobName );
        dest.writeString( PrinterName );
        dest.writeString( PrinterAddress );
        dest.writeInt( DeviceJobId );
        dest.writeString( PrinterUri );
    }

    public static final Creator<XeroxPrintJobInfo> CREATOR = new Creator<XeroxPrintJobInfo>() {

        @Override
        public XeroxPrintJobInfo createFromParcel(Parcel source) {
            return new XeroxPrintJobInfo( source );
        }

        @Override
        public XeroxPrintJobInfo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };

	/**
	 * Leaves the strings null and DeviceJobId at 0.
	 */
	public XeroxPrintJobInfo() {}
	
	public XeroxPrintJobInfo( String JobId, String JobName, String PrinterName, String PrinterAddress, int DeviceJobId, String PrinterUri ) {
		this.JobId = JobId;
        this.JobName = JobName;
		this.PrinterName = PrinterName;
		this.PrinterAddress = PrinterAddress;
		this.DeviceJobId = DeviceJobId;
        this.PrinterUri = PrinterUri;
	}

    /**
     * CREATOR uses this constructor. The parcel must hold values written by writeToParcel.
     */
    public XeroxPrintJobInfo( Parcel source ) {
        readFromParcel( source );
    }
}

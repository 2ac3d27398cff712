/*
 * Holds one scan job as a Parcelable so it can be handed between Android components: the job id
 * and its ScanJobTicket settings, the current JobState, the target DeviceInformation,
 * SecurityParams and names. Both public constructors start the job in NEW, and package-private
 * setters let code in this package advance the state and attach address and security data.
 * writeToParcel and the Parcel constructor must keep the same field order, because fields are read
 * back by position.
 */
package com.cymelia.xeroxmobilelink.scanmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.soap.SecurityParams;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

/**
 * Scan job description
 *
 */
public class ScanJob implements Parcelable {

	/**
	 * Stages of a job. State travels in a parcel by constant name, so renaming a constant makes
	 * valueOf throw when an old name is read.
	 */
	public enum JobState {
		NEW,
		GETTING_DEVICE_INFO,
		GOT_DEVICE_INFO,
		INITIATING_SCAN,
		SCAN_INITIATED,
		GETTING_IMAGE_FILE,
		DOWNLOADING_IMAGE_FILE,
		END,
		STOPPED_BY_USER
	}
	
	private DeviceInformation deviceInformation;
	private String deviceName;
	private String deviceAddress;
	private String jobName;
	private String jobId;
	private JobState state;
	private SecurityParams securityParams;
	private ScanJobTicket ticket;
	
	public DeviceInformation getDeviceInformation() {
		return deviceInformation;
	}

	String getDeviceAddress() {
		return deviceAddress;
	}

	public ScanJobTicket getScanOptions() {
		return ticket;
	}
	
	public String getJobName() {
		return jobName;
	}

	public String getJobId() {
		return jobId;
	}
	
	public JobState getState() {
		return state;
	}
	
	/**
	 * The result comes from deviceInformation, not from the deviceName field: the fixed text "None
	 * Set" when no device information is set, otherwise the device model.
	 */
	public String getDeviceName() {
		return deviceInformation==null ? "None Set" : deviceInformation.getModel();
	}
	
	SecurityParams getSecurityParams() {
		return securityParams;
	}

	public void setDeviceInformation(DeviceInformation deviceInformation) {
		this.deviceInformation = deviceInformation;
	}

	/**
	 * Stores its argument as deviceAddress, the value getDeviceAddress returns.
	 */
	void setInitiatedJobId(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	void setState(JobState state) {
		this.state = state;
	}

	void setSecurityParams(SecurityParams securityParams) {
		this.securityParams = securityParams;
	}

	public ScanJob() {
		setState(JobState.NEW);
	}

	/**
	 * this() runs first so the job is in NEW before the id and ticket are stored.
	 */
	public ScanJob(String jobId, ScanJobTicket ticket) {
		this();
		this.jobId = jobId;		
		this.ticket = ticket;
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobId);
        dest.writeParcelable(ticket, flags);        
        // state is written with name(), so it must be non-null here.
        dest.writeString(state.name());
        dest.writeParcelable(deviceInformation, flags);
        dest.writeString(deviceName);
        dest.writeParcelable(this.securityParams, flags);
        dest.writeString(deviceAddress);
        dest.writeString(jobName);
	}

    /**
     * Reads in exactly the order writeToParcel writes, using each nested type's own class loader.
     */
    protected ScanJob(Parcel in) {
    	jobId = in.readString();
        ticket = in.readParcelable(ScanJobTicket.class.getClassLoader());            
        state = JobState.valueOf(in.readString());
        deviceInformation = in.readParcelable(DeviceInformation.class.getClassLoader());
        deviceName = in.readString();
        securityParams = in.readParcelable(SecurityParams.class.getClassLoader());
        deviceAddress = in.readString();
        jobName = in.readString();
    }

    public static final Creator<ScanJob> CREATOR = new Creator<ScanJob>() {
        @Override
        public ScanJob createFromParcel(Parcel source) {
            return new ScanJob(source);
        }

        @Override
        public ScanJob[] newArray(int size) {
            return new ScanJob[size];
        }
    };
}

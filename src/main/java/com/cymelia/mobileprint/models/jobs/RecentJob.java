/*
 * Holds one entry for the recent-jobs list as plain public fields, and equality depends only on
 * jobId. Codes 113 to 118 cover upload, submission and print outcomes. JobType and printerType
 * decide how JobStatusAdapter reads jobStatus. An entry is built either from explicit values or
 * from a PrintedJob row.
 */
package com.cymelia.mobileprint.models.jobs;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.io.Serializable;
import java.util.Date;

public class RecentJob implements Serializable {

    private static final long serialVersionUID = -5891664639368345183L;

    /**
     * These codes share jobStatus with the printer codes that JobStatusAdapter maps, so a new code
     * must not reuse any of those values.
     */
    public static final int JOB_STATUS_UPLOADING = 113;
    public static final int JOB_STATUS_UPLOADING_SUCCESSFULL = 114;
    public static final int JOB_STATUS_UPLOADING_FAILED = 115;

    public static final int JOB_STATUS_SUBMISSION_SUCCESSFULL = 116;
    public static final int JOB_STATUS_SUBMISSION_FAILED = 117;

    public static final int JOB_STATUS_PRINT_FAILED = 118;

    public static enum JobType {
        Job,
        Document
    }

    public String jobId;
    public String jobName;
    public Date submissionTime;
    public String jobExt;
    public int jobStatus;
    public String printerId;
    public String printerName;
    public String submissionId;
    public boolean removed;
    public String statusUrl;
    public RecentJob.JobType type;
    public String stringJobStatus;
    /**
     * Both constructors overwrite this default.
     */
    public DisplayableDevice.DeviceType printerType = DisplayableDevice.DeviceType.XPRSite;
    public int deviceJobId;
    public String printerUri;
    /**
     * Both constructors set this to true; the first bind in JobStatusAdapter plays the slide
     * animation and clears it.
     */
    public boolean newItem;

    @Override
    public boolean equals(Object o) {
        if (o instanceof RecentJob) {
            RecentJob recentJob = (RecentJob) o;
            // Throws NullPointerException when this jobId is null, while hashCode maps a null
            // jobId to 0.
            return this.jobId.equals(recentJob.jobId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.jobId != null ? this.jobId.hashCode() : 0;
    }

    public RecentJob(String jobId, String jobName, Date pSubmissionTime, int jobStatus, RecentJob.JobType type, DisplayableDevice.DeviceType printerType, String printerId, String printerName, String printerUri) {
        this.jobId = jobId;
        this.jobName = jobName;
        this.submissionTime = pSubmissionTime;
        this.jobStatus = jobStatus;
        this.type = type;
        this.printerType = printerType;
        this.printerId = printerId;
        this.printerName = printerName;
        newItem = true;
        this.printerUri = printerUri;
    }

    public RecentJob(PrintedJob jobEntry) {
        // The entry id comes from the submission id, not the job id column, so entries from
        // printer-info rows or rows read back from the database have a null id.
        this.jobId = jobEntry.getSubmissionId();
        this.jobName = jobEntry.getName();
        this.submissionTime = jobEntry.getSubmissionDate();
        this.stringJobStatus = jobEntry.getStatus();
        // For a row read from the database statusInt is 0, which applyJobStatusIcon shows as the
        // green completed checkmark.
        this.jobStatus = jobEntry.getStatusInt();
        this.type = JobType.Job;
        this.printerType = DisplayableDevice.DeviceType.Device;
        this.printerId = jobEntry.getDeviceId();
        this.printerName = jobEntry.getDeviceName();
        this.removed = false;
        newItem = true;
    }

}

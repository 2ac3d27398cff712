package com.cymelia.mobileprint;

import java.util.Date;

/**
 * One entry of a print history: where it printed (device or public print site), the document,
 * its status and when it was submitted. Public print entries are also read as PublicHistoryItems:
 * the submission id is the job id, the site is printer and queue, and the job's status document
 * is at the relative URI "Jobs/{id}" of the public print API.
 */
public class JobHistoryEntry {
    private final String deviceName;
    private final String fileType;
    private final String name;
    private final String status;
    private final int statusInt;
    private final Date submissionDate;
    private final String submissionId;

    public JobHistoryEntry(String deviceName, String fileType, String name, String status, int statusInt,
                           Date submissionDate, String submissionId) {
        this.deviceName = deviceName;
        this.fileType = fileType;
        this.name = name;
        this.status = status;
        this.statusInt = statusInt;
        this.submissionDate = submissionDate;
        this.submissionId = submissionId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusInt() {
        return statusInt;
    }

    public Date getSubmissionDate() {
        return submissionDate;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public String getJobId() {
        return submissionId;
    }

    public String getPrinter() {
        return deviceName;
    }

    public String getQueue() {
        return deviceName;
    }

    /** The history names no user. */
    public String getUser() {
        return null;
    }

    public Date getSubmitted() {
        return submissionDate;
    }

    public Date getCompleted() {
        return submissionDate;
    }

    public boolean isHidden() {
        return false;
    }

    /** A listed job has been submitted: its upload is complete. */
    public double getProgress() {
        return 1.0;
    }

    public String getState() {
        return status;
    }

    public String getUri() {
        return "Jobs/" + submissionId;
    }
}

package com.cymelia.mobileprint;

import java.util.Date;

/**
 * One print of a job part: the printer it went to, from which platform, when, and its status.
 */
public class JobSession {
    private String status;
    private String printerName;
    private String platformType;
    private Date submissionDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public Date getSubmissionDate() {
        return submissionDate;
    }

    public void setSubmissionDate(Date submissionDate) {
        this.submissionDate = submissionDate;
    }
}

package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A cloud job as the job service returns it: id, name, release pin, submission date and its parts
 * (JobPart2).
 */
public class Job2 {
    private String jobId;
    private String name;
    private String confirmationPin;
    private Date submissionDate;
    private List jobParts = new ArrayList();

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfirmationPin() {
        return confirmationPin;
    }

    public void setConfirmationPin(String confirmationPin) {
        this.confirmationPin = confirmationPin;
    }

    public Date getSubmissionDate() {
        return submissionDate;
    }

    public Date getDate() {
        return submissionDate;
    }

    public void setSubmissionDate(Date submissionDate) {
        this.submissionDate = submissionDate;
    }

    public List getJobParts() {
        return jobParts;
    }

    /**
     * A null list (a part that failed to parse) leaves the job with no parts.
     */
    public void setJobParts(List jobParts) {
        this.jobParts = jobParts != null ? jobParts : new ArrayList();
    }
}

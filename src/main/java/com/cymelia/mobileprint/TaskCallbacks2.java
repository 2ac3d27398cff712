package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.util.Date;
import java.util.List;

/**
 * Upload progress of a job, as the upload service reports it to its listeners.
 */
public interface TaskCallbacks2 {
    void onUploadFailed(String jobId, String jobName, Date dateCreated, AppUtils.UploadCallback callback);
    void onUploadProgress(String jobId, String jobName, Date dateCreated, double progress, AppUtils.UploadCallback callback);
    void onUploadSuccessful(Job job, List<JobPart> jobParts, AppUtils.UploadCallback callback);
}

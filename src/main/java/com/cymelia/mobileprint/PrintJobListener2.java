package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.Date;

/**
 * Told the steps of an upload: the job created, the upload progress (0 to 1), the job submitted
 * or the upload failed.
 */
public interface PrintJobListener2 extends TaskListener3 {
    void onJobCreated(String jobId, String jobName, Date created, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback);

    void onJobSubmitted(Job job, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback);

    void onUploadFailed(String jobId, String jobName, Date created, AppUtils.UploadCallback callback);

    void onUploadProgress2(String jobId, String jobName, Date created, double progress, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback);
}

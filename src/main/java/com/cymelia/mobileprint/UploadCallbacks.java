/*
 * Callback contract for the stages of an upload: job creation, progress, failure and submission.
 * Three of the callbacks identify the upload by job id, file name and creation date, and every
 * callback also receives an AppUtils.UploadCallback. Implementers must also satisfy TaskListener3.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.Date;

public interface UploadCallbacks extends TaskListener3 {

  void onJobCreated(String jobId, String fileName, Date createDate, DisplayableDevice.DeviceType type, AppUtils.UploadCallback callback);

  void onUploadProgress2(String jobId, String fileName, Date createDate, double progress, DisplayableDevice.DeviceType type, AppUtils.UploadCallback callback);

  void onUploadFailed(String jobId, String fileName, Date createDate, AppUtils.UploadCallback callback);

  void onJobSubmitted(Job job, DisplayableDevice.DeviceType type, AppUtils.UploadCallback callback);

}

/*
 * Public entry point for cloud print jobs. Each method wraps the caller's listener in an internal
 * event listener, starts a task on the shared client, and turns results into public types such as
 * PublicJobDetails, PublicHistoryItem and CallError. Most internal callbacks filter start, finish
 * and error events by request type. Upload-and-submit runs an upload task on a RestClient built
 * from a RestService, attaches a prepared submit task to it, and reports through two separate
 * listeners. Only fetchDocument returns its response directly instead of through a listener.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import cache.CacheDbHelper;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xerox.cloudprint.RestService;

public class PrintJobManager extends ClientConfig {
    /**
     * Tag for the error log written when the submit payload cannot be built in uploadAndSubmitJob.
     */
    private static final String TAG = "av0";

    /**
     * Private, so instances come only from create, which supplies the client that the base class
     * keeps.
     */
    private PrintJobManager(CloudClient cloudClient) {
        super(cloudClient);
    }

    /**
     * A null service yields null. Otherwise the primary URL seeds the client, and the secondary
     * URL, token id and debug flag are copied over.
     */
    private RestClient buildServiceConfig(RestService service) {
        RestClient restClient = null;
        if (service != null) {
            restClient = new RestClient(service.getPrimaryUrl());
            restClient.setSecondaryUrl(service.getSecondaryUrl());
            restClient.setTokenId(service.getTokenId());
            restClient.setDebuggable(service.isDebuggable());
        }
        return restClient;
    }

    /**
     * Copies each field one to one into the public model; null input gives null, so listeners can
     * receive null details.
     */
    private PublicJobDetails mapToJobDetails(JobDetailsResponse details) {
        PublicJobDetails jobDetails = null;
        if (details != null) {
            jobDetails = new PublicJobDetails();
            jobDetails.setJobNumber(details.getId());
            jobDetails.setBarcodeUrl(details.getBarcodeUrl());
            jobDetails.setConfirmationCode(details.getConfirmationCode());
            jobDetails.setStatus(details.getStatus());
            jobDetails.setDocumentName(details.getDocumentName());
            jobDetails.setSubmittedDate(details.getSubmittedDate());
            jobDetails.setPrivate(details.isPrivate());
            jobDetails.setHasPreview(details.hasPreview());
            jobDetails.setExpiryDate(details.getExpiryDate());
            jobDetails.setJobName(details.getJobName());
            jobDetails.setQueueName(details.getQueueName());
            jobDetails.setPrintedDate(details.getPrintedDate());
            jobDetails.setUserName(details.getUserName());
            jobDetails.setLocation(details.getLocation());
            jobDetails.setCancelable(details.isCancelable());
            jobDetails.setEncrypted(details.isEncrypted());
            jobDetails.setDescription(details.getDescription());
            jobDetails.setStatusMessage(details.getStatusMessage());
        }
        return jobDetails;
    }

    /**
     * Some parameters are stored under other names: tokenId becomes the description and showPin
     * the printable flag, while the rest map directly.
     */
    private PrintJobInfo buildJobRequest(String userName, String documentName, List pageRanges,
                                         String tokenId, Date date, boolean showPin, String path) {
        PrintJobInfo info = new PrintJobInfo();
        info.setUser(userName);
        info.setName(documentName);
        info.setPages(pageRanges);
        info.setCreatedDate(date);
        info.setPrintable(showPin);
        info.setDescription(tokenId);
        info.setPath(path);
        return info;
    }

    /**
     * Null input gives null rather than an empty list. Entries whose PublicHistoryItem constructor
     * throws are dropped, so the result can be shorter than the input. The cast to JobHistoryEntry
     * happens outside the try, so an element of another type still throws.
     */
    private List<PublicHistoryItem> mapJobHistory(List results) {
        List<PublicHistoryItem> items = null;
        if (results != null) {
            items = new ArrayList<>();
            for (JobHistoryEntry item : (List<JobHistoryEntry>) results) {
                try {
                    items.add(new PublicHistoryItem(item));
                } catch (Exception e) {
                    // Entries that cannot be converted are skipped.
                }
            }
        }

        return items;
    }

    /**
     * Stores the submitted Job2 through JobManager.storeJob with the given cache helper and
     * returns the resulting Job, which onJobSubmitted forwards.
     */
    private Job loadJobFromCache(Job2 job2, CacheDbHelper cacheDbHelper) {
        return JobManager.storeJob(job2, null, cacheDbHelper);
    }

    /**
     * Builds the client from the application's base URL, the user email saved in AuthSettings and
     * the current cloud user's token id; a null cloud user throws here.
     */
    public static PrintJobManager create(MobilePrintApplication application) {
        AuthSettings settings = new AuthSettings(application);
        CloudClient client = new CloudClient(ClientConfig.getBaseUrl(application), settings.getUserEmail(),
                application.getCloudUser().getTokenId(), "YOUR_APP_ID");
        return new PrintJobManager(client);
    }

    /**
     * Error, start and finish events count only for GetJobById, while onJobEvent is not filtered.
     * Both success and error call onTaskFinish before handing over their result.
     */
    public void getJobById(String jobId, PublicJobDetailsListener listener) {
        JobEventListener jobEventListener = new JobEventListener() {
            @Override
            public void onError(CloudRequestType serviceRequestType, RestError restError) {
                if (serviceRequestType == CloudRequestType.GetJobById) {
                    listener.onTaskFinish();
                    listener.onCallFailed(new CallError(restError));
                }
            }

            @Override
            public void onJobEvent(JobDetailsResponse jobDetails) {
                listener.onTaskFinish();
                listener.onPublicJobDetailsRetrieved(mapToJobDetails(jobDetails));
            }

            @Override
            public void onFinish(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.GetJobById) {
                    listener.onTaskFinish();
                }
            }

            @Override
            public void onStart(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.GetJobById) {
                    listener.onTaskStart();
                }
            }
        };
        GetJobByIdTask task = new GetJobByIdTask(client, jobId, jobEventListener);
        task.executeOnExecutor(new Void[0]);
    }

    /**
     * Runs through a new JobService on the shared client and returns its response directly,
     * without a task or listener.
     */
    public HttpResponse fetchDocument(URI url) {
        return new JobService(client).fetchDocument(url);
    }

    /**
     * Unlike getJobById, an error here reports onCallFailed without calling onTaskFinish first.
     * Success ends the task and then passes the converted list, which is null when the task
     * delivered null.
     */
    public void getJobHistory(JobsLoadedListener listener) {
        JobHistoryListener historyListener = new JobHistoryListener() {
            @Override
            public void onError(CloudRequestType serviceRequestType, RestError restError) {
                if (serviceRequestType == CloudRequestType.GetJobHistory) {
                    listener.onCallFailed(new CallError(restError));
                }
            }

            @Override
            public void onResult(List jobs) {
                listener.onTaskFinish();
                listener.onJobsLoaded(mapJobHistory(jobs));
            }

            @Override
            public void onFinish(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.GetJobHistory) {
                    listener.onTaskFinish();
                }
            }

            @Override
            public void onStart(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.GetJobHistory) {
                    listener.onTaskStart();
                }
            }
        };
        GetJobHistoryTask task = new GetJobHistoryTask(this.client, historyListener);
        task.executeOnExecutor(new Void[0]);
    }

    public void submitJob(String userName, String documentName, List pageRanges,
                          String tokenId, Date date, boolean showPin, String path, SubmitJobListener listener) {
        // Success is reported through onSubmitJob and failure through onError, each ending the
        // task first; onFinish passes nothing on.
        SubmitJobEventListener jobListener = new SubmitJobEventListener() {
            @Override
            public void onError(CloudRequestType serviceRequestType, RestError restError) {
                if (serviceRequestType == CloudRequestType.SubmitJob) {
                    listener.onTaskFinish();
                    listener.onCallFailed(new CallError(restError));
                }
            }

            @Override
            public void onFinish(CloudRequestType serviceRequestType) {

            }

            @Override
            public void onStart(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.SubmitJob) {
                    listener.onTaskStart();
                }
            }

            @Override
            public void onSubmitJob(String jobId, String jobNumber, String code, String message) {
                listener.onTaskFinish();
                listener.onSubmitJob(jobId, jobNumber, code, message);
            }
        };
        // If building or filling the payload throws, the exception is dropped and the task still
        // runs. The payload is null when the constructor failed, or only partly filled otherwise.
        PrintJobJson json = null;
        try {
            json = new PrintJobJson();
            json.populateFrom(buildJobRequest(userName, documentName, pageRanges, tokenId, date, showPin, path));
        } catch (Exception e) {
        }
        SubmitJobTask task = new SubmitJobTask(client, json, jobListener);
        task.executeOnExecutor(new String[0]);

    }


    /**
     * Builds two tasks: an upload task on a RestClient derived from the service, which reports to
     * uploadListener, and a submit task on the shared client, which reports to submitJobListener.
     * Every upload callback is tagged as a public print site with the upload-and-print callback
     * type.
     */
    public void uploadAndSubmitJob(RestService service, File file, String filename, List range, String name, Date date, boolean showResult, String jobCode, PrintJobListener2 uploadListener, SubmitJobListener submitJobListener, CacheDbHelper cacheDbHelper) {
        UploadProgressListener progressListener = new UploadProgressListener() {
            @Override
            public void onProgress(Job2 job, Long bytesRead, Long totalBytes) {
                // Gives a fraction from 0 to 1, so 512 of 2048 bytes is 0.25. A total of zero
                // gives NaN or infinity, and a null count throws on unboxing.
                double percentComplete = (double) bytesRead / (double) totalBytes;
                uploadListener.onUploadProgress2(job.getJobId(), job.getName(), job.getDate(), percentComplete, DisplayableDevice.DeviceType.PublicPrintSite, AppUtils.UploadCallback.UPLOAD_AND_PRINT);
            }
        };
        UploadListener listener2 = new UploadListener() {
            @Override
            public void onJobCreated(String jobId, String deviceId, Date expiryDate) {
                uploadListener.onJobCreated(jobId, deviceId, expiryDate, DisplayableDevice.DeviceType.PublicPrintSite, AppUtils.UploadCallback.UPLOAD_AND_PRINT);
            }

            @Override
            public void onJobSubmitted(Job2 jobResponse) {

                // The Job2 from the server is stored through loadJobFromCache with the caller's
                // cache helper, and uploadListener receives the resulting Job.
                Job mobilePrintJob = loadJobFromCache(jobResponse, cacheDbHelper);

                uploadListener.onJobSubmitted(mobilePrintJob, DisplayableDevice.DeviceType.PublicPrintSite,
                        AppUtils.UploadCallback.UPLOAD_AND_PRINT);
            }

            @Override
            public void onUploadFailed(String message, String messageCode, Date logDate) {
                uploadListener.onUploadFailed(message, messageCode, logDate, AppUtils.UploadCallback.UPLOAD_AND_PRINT);
            }

            // Failures and starts are forwarded only for UploadFile requests, and other types are
            // ignored.
            @Override
            public void onTaskFailed(ServiceRequestType type, TaskError2 error) {
                if (type == ServiceRequestType.UploadFile) {
                    uploadListener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType type) {
                if (type == ServiceRequestType.UploadFile) {
                    uploadListener.onTaskStart();
                }
            }
        };
        // A null service gives a null RestClient, which is passed to the upload task unchanged.
        RestClient serviceConfig = buildServiceConfig(service);
        UploadFileTask uploadFileTask = new UploadFileTask(serviceConfig, file, filename, progressListener, listener2);

        SubmitJobEventListener submitListener = new SubmitJobEventListener() {
            @Override
            public void onError(CloudRequestType serviceRequestType, RestError restError) {
                if (serviceRequestType == CloudRequestType.SubmitJob) {
                    submitJobListener.onTaskFinish();
                    submitJobListener.onCallFailed(new CallError(restError));
                }
            }

            @Override
            public void onFinish(CloudRequestType serviceRequestType) {

            }

            @Override
            public void onStart(CloudRequestType serviceRequestType) {
                if (serviceRequestType == CloudRequestType.SubmitJob) {
                    submitJobListener.onTaskStart();
                }
            }

            @Override
            public void onSubmitJob(String jobId, String jobNumber, String code, String message) {
                // As in submitJob, success ends the task before the result is reported.
                submitJobListener.onTaskFinish();
                submitJobListener.onSubmitJob(jobId, jobNumber, code, message);
            }
        };
        // The payload gets an empty first value, the file name, the job name, the page range and
        // the showResult flag. A failure is logged, and the submit task receives whatever payload
        // exists.
        PrintJobJson payload = null;
        try {
            payload = new PrintJobJson();
            payload.putJob("", filename, name, range, showResult);
        } catch (Exception e) {
            Log.e(TAG, "submitJob: ", e);
        }
        SubmitJobTask submitJobTask = new SubmitJobTask(this.client, payload, submitListener);

        // The submit task is attached before the upload task starts. Only the upload task is
        // executed here, and this method never starts the submit task itself.
        uploadFileTask.setSubmitTask(submitJobTask);
        uploadFileTask.executeOnExecutor(new Void[0]);
    }
}

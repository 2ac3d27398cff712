/*
 * doRun chooses its path by whether setSubmitTask was called, so that call must come before the
 * task runs. Either path stores its parsed result in uploadedFile. onFinish then reports that
 * result to the upload listener and, on the public print path, starts the submit task.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one file. Alone, it creates a cloud job named by the given id and adds the file as its
 * part. With a submit task chained (public print), the file goes to the public print service as a
 * document, and the submit task then runs with the new document's id.
 */
public class UploadFileTask extends JobTask
{
    private static final String TAG = "UploadFileTask";

    private File file;
    private String jobId;
    private JobUrlFactory urlFactory;
    private UploadProgressListener progressListener;
    private UploadListener uploadListener;
    private SubmitJobTask submitTask;

    /**
     * Set only after a response parses successfully; onFinish reports success only when it is
     * non-null.
     */
    private Job2 uploadedFile;

    public UploadFileTask(RestClient client, File file, String jobId,
            UploadProgressListener progressListener, UploadListener uploadListener)
    {
        super(client, ServiceRequestType.UploadFile);

        this.file = file;
        this.jobId = jobId;
        this.progressListener = progressListener;
        this.uploadListener = uploadListener;
        this.urlFactory = new JobUrlFactory(client);
    }

    public void setSubmitTask(SubmitJobTask task)
    {
        submitTask = task;
    }

    @Override
    protected Object doRun(Object[] args)
    {
        return submitTask != null ? uploadDocument() : uploadToJob();
    }

    private HttpResponse uploadToJob()
    {
        // If job creation fails or its body does not parse, no file is sent, and the creation
        // response is what onFinish judges.
        HttpResponse res = urlFactory.createJob(jobId);
        if (!ResponseUtils.isError(res)) {
            uploadedFile = JobJsonParser.parseJob(res.getBodyText());
        }
        if (uploadedFile != null)
        {
            // On this path the listener hears of the job before the file is sent; on the public
            // print path it hears of it in onFinish instead.
            uploadListener.onJobCreated(uploadedFile.getJobId(), uploadedFile.getName(), uploadedFile.getDate());
            res = urlFactory.uploadFile(uploadedFile, file, file.getName(), progressListener);
            if (!ResponseUtils.isError(res)) {
                // Only the parts from the upload answer are kept; the job's id, name and date stay
                // the ones from creation.
                uploadedFile.setJobParts(JobJsonParser.parseJob(res.getBodyText()).getJobParts());
            }
        }
        return res;
    }

    private HttpResponse uploadDocument()
    {
        final Job2 job = new Job2();
        // Until the service names the document, its upload is known by the file's name.
        job.setJobId(jobId);
        job.setName(jobId);
        job.setSubmissionDate(new Date());
        // Progress is reported against the local job, so until the upload answers, listeners see
        // the jobId given to this task as its id.
        HttpResponse res = new JobService(submitTask.source).uploadDocument(file, jobId, new ByteProgressListener() {
            @Override
            public void onProgress(Long uploadedBytes, Long totalBytes) {
                progressListener.onProgress(job, uploadedBytes, totalBytes);
            }
        });
        if (!ResponseUtils.isError(res)) {
            try {
                JSONObject document = new JSONObject(res.getBodyText());
                // optString gives an empty string when DocumentId is absent. The submission date
                // is replaced by the document's ExpiryDate.
                job.setJobId(document.optString("DocumentId"));
                job.setSubmissionDate(JsonParser.getDate("ExpiryDate", document));
                uploadedFile = job;
            } catch (JSONException e) {
                // A malformed body leaves uploadedFile null, so onFinish sends no success
                // callbacks and does not start the submit task, even though the response was not
                // an error.
                Log.e(TAG, "uploadDocument: ", e);
            }
        }
        return res;
    }

    @Override
    protected void onStart()
    {
        super.notifyStart(uploadListener);
    }

    @Override
    protected void onFinish(Object res)
    {
        // With no upload listener, nothing is reported and the chained submit task is not started
        // either.
        if (uploadListener == null) return;

        // Success callbacks follow only when handleError reports no error for the response and a
        // result was parsed.
        if (!super.handleError((HttpResponse) res, uploadListener) && uploadedFile != null)
        {
            if (submitTask != null)
            {
                uploadListener.onJobCreated(uploadedFile.getJobId(), uploadedFile.getName(), uploadedFile.getDate());
            }
            uploadListener.onJobSubmitted(uploadedFile);
            if (submitTask != null)
            {
                // The submit task receives the DocumentId returned by the service, not the jobId
                // this task was built with.
                submitTask.executeTask(uploadedFile.getJobId());
            }
        }
    }
}

package com.cymelia.mobileprint;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a document to a public print site (PrintJobJson); the job then waits there for release
 * with its release code. Run after an upload, the task takes the uploaded document's id as its
 * first argument. The listener gets the job's id, its status document (relative to the public
 * print API, as JobService.fetchDocument reads it), its release code and the document's name.
 */
public class SubmitJobTask extends BaseTask {
    private static final String TAG = "SubmitJobTask";

    private PrintJobJson job;
    private SubmitJobEventListener listener;
    private JSONObject result;

    public SubmitJobTask(CloudClient client, PrintJobJson job, SubmitJobEventListener listener) {
        super(client, CloudRequestType.SubmitJob);
        this.job = job;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        try {
            if (args != null && args.length > 0 && args[0] != null) {
                job.setDocumentId((String) args[0]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "doRun: ", e);
        }
        HttpResponse response = new JobService(source).submitJob(job);
        if (!ResponseUtils.isError(response)) {
            try {
                result = new JSONObject(response.getBodyText());
            } catch (JSONException e) {
                Log.e(TAG, "doRun: ", e);
            }
        }
        return response;
    }

    @Override
    protected void onFinish(Object response) {
        if (listener != null && !super.deliverResult((HttpResponse) response, listener) && result != null) {
            listener.onSubmitJob(result.optString("JobId"), "Jobs/" + result.optString("JobId"),
                    result.optString("ReleaseCode"), job.getDocumentName());
        }
    }

    @Override
    protected void onStart() {
        notifyStarted(listener);
    }
}

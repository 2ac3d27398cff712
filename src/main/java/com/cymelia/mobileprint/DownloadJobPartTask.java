/*
 * A JobTask whose doRun builds the part's original-file URL through JobUrlFactory and sends a GET
 * through HttpClient. It returns the response, or null if an exception is thrown. onFinish lets
 * handleError report failures, and otherwise passes the body on.
 */
package com.cymelia.mobileprint;

import android.util.Log;

/**
 * Opens the original file of a job part and hands its content stream to the listener.
 */
public class DownloadJobPartTask extends JobTask {
    private static final String TAG = "DownloadJobPartTask";
    private String jobPartId;
    private DownloadJobPartListener listener;

    public DownloadJobPartTask(RestClient restClient, String jobPartId, DownloadJobPartListener listener) {
        super(restClient, ServiceRequestType.DownloadJobPart);
        this.jobPartId = jobPartId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        String url = new JobUrlFactory(this.client).getJobPartOriginalUrl(this.jobPartId);
        try {
            return new HttpClient(this.client).sendRequestWithoutNetwork(url, "", true, HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "downloadJobPart: ", e);
            return null;
        }
    }

    @Override
    protected void onFinish(Object obj) {
        // A null listener drops the result. handleError is given the response even when doRun
        // returned null.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onGetContent(((HttpResponse) obj).getBody());
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

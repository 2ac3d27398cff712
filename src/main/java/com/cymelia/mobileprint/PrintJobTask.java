/*
 * Async task that submits a print job through JobUrlFactory and reports the outcome to a
 * StatusCallback. onStart announces the task type, doRun copies the raw arguments into a String
 * array for fetchPage, and onFinish hands the response to deliverResult, which reports either a
 * failure or the page token with the response body. The page token starts as the queue given to
 * the constructor and is taken from the arguments only while it is null.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;
import java.util.List;

public class PrintJobTask extends AsyncTaskBase {

    private StatusCallback listener;
    private String query;
    private PrintJobRequest pagination;
    private String pageToken;
    private RestClient service;
    private ServiceRequestType taskType;

    public PrintJobTask(RestClient restClient, String queue, String jobCategory, PrintJobRequest pageSettings, StatusCallback callback) {
        service = restClient;
        taskType = ServiceRequestType.PrintJob;
        listener = callback;
        pageToken = queue;
        query = jobCategory;
        pagination = pageSettings;
    }

    private boolean notifyIfFailed(HttpResponse response, TaskListener2 listener) {
        boolean fail = ResponseUtils.isFailure(response);
        if (fail)
            listener.onTaskFailed(taskType, ErrorMapper.toTaskError(response));
        return fail;
    }

    // The first argument is the page token; any further ones are job part ids.
    private void updateCursor(String[] args) {
        // Needs at least one element, which fetchPage ensures; for example {"t1","p1","p2"} sets
        // the token to "t1" and the job part ids to ["p1","p2"].
        pageToken = args[0];

        if (args.length > 1) {
            List<String> tokenList = Arrays.asList(args);
            pagination.setJobPartIds(tokenList.subList(1, args.length));
        }
    }

    protected HttpResponse fetchPage(String... params) {
        if (pageToken == null && params != null && params.length > 0) {
            updateCursor(params);
        }

        HttpResponse res = new JobUrlFactory(service).submitJobForPrint(query, pagination, pageToken);
        return res;
    }

    @Override
    protected Object doRun(Object[] springs) {
        return fetchPage(Arrays.copyOf(springs, springs.length, String[].class));
    }

    protected void deliverResult(HttpResponse status) {
        if (listener == null) {
            return;
        }
        // The status is only reported when the response did not fail
        if (!notifyIfFailed(status, listener))
            listener.onStatusUpdated(pageToken, status.getBodyText());
    }

    @Override
    protected void onFinish(Object result) {
        deliverResult((HttpResponse) result);
    }

    @Override
    protected void onStart() {
        if (listener != null)
            listener.onTaskStart(taskType);
    }

}

/*
 * The job history is fetched in two steps that share jobHistory. doRun makes the request through
 * JobUrlFactory and parses a good body into jobHistory. onFinish then lets JobTask.handleError
 * report a failed response, or passes the list on.
 */
package com.cymelia.mobileprint;

import java.util.List;

/**
 * Reads the job history of an app id from the job service and hands the entries to the listener.
 */
public class GetAppJobHistoryTask extends JobTask {
    private JobHistoryListener2 listener;
    private String appId;
    private List jobHistory;

    public GetAppJobHistoryTask(RestClient restClient, JobHistoryListener2 listener, String appId) {
        super(restClient, ServiceRequestType.GetJobHistory);
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    protected Object doRun(Object[] args) {
        HttpResponse response = new JobUrlFactory(this.client).retrieveJobHistory(this.appId);
        // On an error response jobHistory stays null, and only the response goes on to onFinish.
        if (!ResponseUtils.isErrorResponse(response)) {
            this.jobHistory = JobJsonParser.parseJobHistory(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onFinish(Object obj) {
        // The list is delivered only when handleError did not treat the response as an error. With
        // no listener, nothing is reported.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onJobHistoryFetched(this.jobHistory);
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

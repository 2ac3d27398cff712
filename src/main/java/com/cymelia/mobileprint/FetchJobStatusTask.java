/*
 * doRun fetches the job part's sessions and parses them into the sessions field, but only on a
 * non-error response. onFinish lets JobTask.handleError report a failure and otherwise delivers
 * the parsed list. onStart reports the start through JobTask.notifyStart.
 */
package com.cymelia.mobileprint;

import java.util.List;

/**
 * Reads the conversion sessions of a job part and hands them to the listener.
 */
public class FetchJobStatusTask extends JobTask {
    private String jobPartId;
    private JobPartSessionListener listener;
    private List sessions;

    public FetchJobStatusTask(RestClient restClient, String jobPartId, JobPartSessionListener listener) {
        super(restClient, ServiceRequestType.GetJobSessionPart);
        this.jobPartId = jobPartId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        HttpResponse response = new JobUrlFactory(this.client).getJobPartSession(this.jobPartId);
        if (!ResponseUtils.isErrorResponse(response)) {
            // On an error response sessions stays null.
            this.sessions = JobJsonParser.parseJobSessions(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onFinish(Object obj) {
        // With no listener, neither errors nor results are reported.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onJobPartSessionRetrieved(this.sessions);
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

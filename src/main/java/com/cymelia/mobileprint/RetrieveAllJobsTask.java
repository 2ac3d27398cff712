/*
 * Fetches all jobs through JobUrlFactory and parses a non-error body into a job list with
 * JobJsonParser. On finish it passes that list to the JobListener unless handleError dealt with
 * the response.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class RetrieveAllJobsTask extends JobTask {
    private List jobs;
    private JobListener listener;

    public RetrieveAllJobsTask(RestClient restClient, JobListener jobListener) {
        super(restClient, ServiceRequestType.RetrieveAllJobs);
        this.listener = jobListener;
    }

    @Override
    protected Object doRun(Object[] args) {
        return this.fetchJobs();
    }

    protected HttpResponse fetchJobs(Void... voidArr) {
        HttpResponse retrieveAllDocuments = new JobUrlFactory(this.client).retrieveAllDocuments();
        if (!ResponseUtils.isErrorResponse(retrieveAllDocuments)) {
            // jobs is only set here, so the listener may receive null when the response was an
            // error that handleError did not handle.
            this.jobs = JobJsonParser.parseJobs(retrieveAllDocuments.getBodyText());
        }
        return retrieveAllDocuments;
    }

    protected void deliverResult(HttpResponse httpResponse) {
        if (this.listener != null && !super.handleError(httpResponse, this.listener)) {
            this.listener.onJobsFetched(this.jobs);
        }
    }

    @Override
    protected void onFinish(Object obj) {
        deliverResult((HttpResponse) obj);
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

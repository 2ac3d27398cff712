/*
 * Runs a job part delete as a JobTask. onStart reports the start to the listener, doRun sends the
 * delete for the job id and part id through JobUrlFactory, and onFinish checks the HttpResponse
 * before reporting success.
 */
package com.cymelia.mobileprint;

/**
 * Deletes one part of a cloud job and tells the listener once the service accepted it.
 */
public class DeleteJobPartTask extends JobTask {
    private String jobId;
    private String jobPartId;
    private DeleteJobListener listener;

    public DeleteJobPartTask(RestClient restClient, String jobId, String jobPartId, DeleteJobListener listener) {
        super(restClient, ServiceRequestType.DeleteJobPart);
        this.jobId = jobId;
        this.jobPartId = jobPartId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        return new JobUrlFactory(this.client).deleteJobPart(this.jobId, this.jobPartId);
    }

    @Override
    protected void onFinish(Object obj) {
        // The cast assumes doRun returned an HttpResponse. onJobDeleteSuccess fires only when a
        // listener is set and handleError, which gets the same listener, returns false. With a
        // null listener the outcome is dropped.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onJobDeleteSuccess();
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

/*
 * Runs a whole-job delete as a JobTask. onStart reports the start to the listener, doRun sends the
 * delete through JobUrlFactory, and onFinish reports success after the response is checked.
 */
package com.cymelia.mobileprint;

/**
 * Deletes one cloud job and tells the listener once the service accepted it.
 */
public class DeleteJobTask extends JobTask {
    private String jobId;
    private DeleteJobListener listener;

    public DeleteJobTask(RestClient restClient, String jobId, DeleteJobListener listener) {
        super(restClient, ServiceRequestType.DeleteJob);
        this.jobId = jobId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        return new JobUrlFactory(this.client).deleteJob(this.jobId);
    }

    @Override
    protected void onFinish(Object obj) {
        // Success is reported only when a listener exists and handleError, given that listener,
        // returns false for the response.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onJobDeleteSuccess();
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

/*
 * Runs one acknowledge request through JobTask. onStart notifies the listener, doRun sends the
 * acknowledgement for jobId through JobUrlFactory, and onFinish checks the HttpResponse.
 */
package com.cymelia.mobileprint;

/**
 * Tells the job service that the user acknowledged the job (EULA accepted).
 */
public class AcknowledgeJobTask extends JobTask {
    private String jobId;
    private AcknowledgeListener listener;

    public AcknowledgeJobTask(RestClient restClient, String jobId, AcknowledgeListener listener) {
        super(restClient, ServiceRequestType.Acknowledged);
        this.jobId = jobId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        return new JobUrlFactory(this.client).pushEulaAcknowledged(this.jobId);
    }

    @Override
    protected void onFinish(Object obj) {
        // With a null listener the result is dropped. onAcknowledged runs only when handleError
        // reports no error.
        if (this.listener != null && !super.handleError((HttpResponse) obj, this.listener)) {
            this.listener.onAcknowledged();
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}

/*
 * Background task that fetches one job by id and hands the parsed details to a JobEventListener.
 * It adapts the base task's hooks: onStart reports the start, doRun performs the request, and
 * onFinish passes the response to notifyResult.
 */
package com.cymelia.mobileprint;

public class GetJobByIdTask extends BaseTask {

    private JobEventListener listener;
    private String jobId;
    private JobDetailsResponse jobDetails;

    public GetJobByIdTask(CloudClient client, String jobId, JobEventListener listener) {
        super(client, CloudRequestType.GetJobById);
        this.jobId = jobId;
        this.listener = listener;
    }

    /**
     * Details are parsed only from a response without an error, so after a failed call jobDetails
     * keeps its previous value, which is null for a fresh task.
     */
    protected HttpResponse runInBackground(Void... voids) {
        JobService service = new JobService(source);
        HttpResponse response = service.getJobById(jobId);
        if (!StreamUtils.hasError(response)) {
            jobDetails = JobService.parseJobDetails(response.getBodyText());
        }
        return response;
    }

    /**
     * A null listener drops the result. Otherwise deliverResult decides whether an error was
     * reported, and onJobEvent runs only when deliverResult returns false.
     */
    protected void notifyResult(HttpResponse response) {
        JobEventListener listener = this.listener;
        if (listener == null) {
            return;
        }

        //Only notify tha the call is complete if there are no errors
        if(!super.deliverResult(response, listener))
            listener.onJobEvent(jobDetails);

    }

    @Override
    protected Object doRun(Object[] objArr) {
        return runInBackground((Void[]) objArr);
    }

    @Override
    protected void onFinish(Object result) {
        notifyResult((HttpResponse) result);

    }

    @Override
    protected void onStart() {
        super.notifyStarted(listener);
    }
}

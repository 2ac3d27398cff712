/*
 * The task follows the same two steps. doRun asks JobService for the history and parses a good
 * body into jobs. onFinish hands jobs to the listener unless BaseTask.deliverResult has already
 * dealt with the response.
 */
package com.cymelia.mobileprint;

import java.util.List;

/**
 * Fetches the user's public print job history and hands the entries to a JobHistoryListener.
 */
public class GetJobHistoryTask extends BaseTask {

    private JobHistoryListener listener;
    private List jobs;

    public GetJobHistoryTask(CloudClient client, JobHistoryListener listener) {
        super(client, CloudRequestType.GetJobHistory);
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] objArr) {
        HttpResponse response = new JobService(source).getJobHistory();
        // On an error jobs stays null.
        if (!ResponseUtils.isError(response)) {
            jobs = JobJsonParser.parseJobHistory(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onFinish(Object result) {
        // When deliverResult returns true, it has handled the response, so onResult runs only when
        // it returns false.
        if (listener != null && !super.deliverResult((HttpResponse) result, listener)) {
            listener.onResult(jobs);
        }
    }

    @Override
    protected void onStart() {
        notifyStarted(listener);
    }
}

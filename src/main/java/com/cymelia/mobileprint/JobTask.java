package com.cymelia.mobileprint;

/**
 * Base of the cloud REST tasks that run against a RestClient. Each task names its ServiceRequestType type,
 * which goes with every start and failure reported to its listener.
 */
public abstract class JobTask extends AsyncTaskBase {
    protected RestClient client;
    private final ServiceRequestType type;

    public JobTask(RestClient client, ServiceRequestType type) {
        this.client = client;
        this.type = type;
    }

    /**
     * Returns true for a failed response (none, or a status outside 2xx), after passing the
     * error to the listener if one is set. Returns false otherwise, so callers continue only on
     * false.
     */
    public boolean handleError(HttpResponse response, TaskListener2 listener) {
        if (!StreamUtils.hasError(response)) {
            return false;
        }
        if (listener != null) {
            RestError error = RestError.fromResponse(response);
            listener.onTaskFailed(this.type, new TaskError2(error.getStatusCode(), error.getDetail(), error.getXrxErrorCode()));
        }
        return true;
    }

    /**
     * The listener is optional; null means no callback is made.
     */
    public void notifyStart(TaskListener2 listener) {
        if (listener != null) {
            listener.onTaskStart(this.type);
        }
    }
}

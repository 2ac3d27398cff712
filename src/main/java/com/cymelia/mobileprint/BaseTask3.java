/*
 * Base for tasks that report to a TaskListener under one TaskType fixed at construction.
 * Subclasses call notifyStart when work begins and handleError on the HTTP result, which reports a
 * failure by itself.
 */
package com.cymelia.mobileprint;

public abstract class BaseTask3 extends AsyncTaskBase {
    private TaskType taskType;

    protected UserSession client;

    /**
     * BaseTask constructor
     *
     * @param client   UserSession object
     * @param taskType Task type
     */
    BaseTask3(UserSession client, TaskType taskType) {
        this.client = client;
        this.taskType = taskType;
    }

    /**
     * Returns true and calls onTaskFailed only when RequestHelper counts the response as failed;
     * in that case the listener must be non-null, because here it is used without the null check
     * notifyStart makes.
     */
    public boolean handleError(HttpResponse httpResponse, TaskListener listener) {
        boolean error = RequestHelper.isFailedResponse(httpResponse);
        if (error) {
            listener.onTaskFailed(taskType, RequestHelper.toResponseResult(httpResponse));
        }
        return error;
    }

    public void notifyStart(TaskListener listener) {
        if (listener != null)
            listener.onTaskStart(taskType);

    }

}

/*
 * Base for cloud request tasks that keeps a client and a request-type key and passes start, error
 * and finish events to an optional listener, each tagged with that key; a null listener is
 * skipped.
 */
package com.cymelia.mobileprint;

public abstract class BaseTask extends AsyncTaskBase {
    protected CloudClient source;
    private CloudRequestType key;

    public BaseTask(CloudClient source, CloudRequestType key) {
        this.source = source;
        this.key = key;
    }

    /**
     * Returns true only on failure, after giving the listener an error built from the response.
     */
    public boolean deliverResult(HttpResponse response, BaseListener listener) {
        boolean failed = ResponseUtils.isFailure(response);
        if (failed) {
            if (listener != null) {
                listener.onError(this.key, RestError.fromResponse(response));
            }

            return true;
        } else {
            return failed;
        }
    }

    public void notifyStarted(BaseListener listener) {
        if (listener != null) {
            listener.onStart(this.key);
        }

    }

    public void notifyFinished(BaseListener listener) {
        if (listener != null) {
            listener.onFinish(this.key);
        }

    }
}

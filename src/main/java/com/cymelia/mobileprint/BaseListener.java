package com.cymelia.mobileprint;

/**
 * Start, finish and failure callbacks of a cloud task, each with the task's request type.
 */
public interface BaseListener {
    void onStart(CloudRequestType type);

    void onFinish(CloudRequestType type);

    void onError(CloudRequestType type, RestError error);
}

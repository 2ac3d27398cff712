package com.cymelia.mobileprint;

/**
 * Start, end and failure of one cloud request, named by its request type.
 */
public interface BaseListener {
    void onStart(CloudRequestType serviceRequestType);

    void onFinish(CloudRequestType serviceRequestType);

    void onError(CloudRequestType serviceRequestType, RestError restError);
}

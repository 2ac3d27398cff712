package com.cymelia.mobileprint;

/**
 * The TaskError of the cloud service requests (ServiceRequestType, ServiceRequestType).
 */
public class TaskError2 extends TaskError {

    public TaskError2(int statusCode, String message, String errorCode) {
        super(statusCode, message, errorCode);
    }
}

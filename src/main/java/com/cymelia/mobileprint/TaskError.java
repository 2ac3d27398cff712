package com.cymelia.mobileprint;

/**
 * A failed task's result: the HTTP status (or -1 for no response, -2 for a body that is not an
 * error object), the message and the server's error code, held as a RestError.
 */
public class TaskError extends RestError {

    public TaskError(int statusCode, String message, String errorCode) {
        super(statusCode, message, errorCode);
    }

    public int getErrorCode() {
        return getStatusCode();
    }

    public String getMessage() {
        return getDetail();
    }
}

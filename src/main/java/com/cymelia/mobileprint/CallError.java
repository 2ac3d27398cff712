package com.cymelia.mobileprint;

/**
 * The error handed to onCallFailed: the status, detail and error code of the RestError (or
 * TaskError) that made the call fail.
 */
public class CallError extends RestError {

    public CallError(RestError error) {
        super(error.getStatusCode(), error.getDetail(), error.getXrxErrorCode());
    }

    public int getCode() {
        return getStatusCode();
    }

    public String getMessage() {
        return getDetail();
    }

    public String getErrorMessage() {
        return getDetail();
    }
}

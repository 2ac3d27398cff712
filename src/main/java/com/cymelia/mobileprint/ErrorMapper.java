package com.cymelia.mobileprint;

/**
 * Turns a failed response into the TaskError2 the task listeners receive.
 */
public class ErrorMapper {
    public static TaskError2 toTaskError(HttpResponse response) {
        RestError error = RestError.fromResponse(response);
        return new TaskError2(error.getStatusCode(), error.getDetail(), error.getXrxErrorCode());
    }
}

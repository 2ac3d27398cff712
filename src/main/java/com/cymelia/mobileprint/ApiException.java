/*
 * Unchecked exception that carries an error code, a message and a detail string. The message is
 * also passed to RuntimeException, so getMessage() and getErrorMessage() return the same text.
 */
package com.cymelia.mobileprint;

public class ApiException extends RuntimeException {

    private String errorCode;
    private String errorMessage;
    private String errorDetail;

    public ApiException(String errorCode, String errorMessage, String errorDetail) {
        super(errorMessage);
        this.errorCode=errorCode;
        this.errorMessage=errorMessage;
        this.errorDetail=errorDetail;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

/*
 * Stand-in for MSAL's MsalException (Azure sign-in is a sign-in service: not rebuilt here).
 */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    private final String errorCode;

    public MsalException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

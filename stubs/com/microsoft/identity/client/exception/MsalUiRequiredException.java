/*
 * Stand-in for MSAL's MsalUiRequiredException: a token can't be had without the user signing in.
 */
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {

    public MsalUiRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}

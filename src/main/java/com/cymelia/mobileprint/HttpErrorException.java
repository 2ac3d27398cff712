/*
 * Unchecked exception that stores an HTTP status code and response stream besides its message.
 */
package com.cymelia.mobileprint;

import java.io.InputStream;

public class HttpErrorException extends RuntimeException {
    private int statusCode;
    private InputStream responseStream;

    public HttpErrorException(String str, int statusCode, InputStream inputStream) {
        super(str);
        this.statusCode = statusCode;
        this.responseStream = inputStream;
    }
}

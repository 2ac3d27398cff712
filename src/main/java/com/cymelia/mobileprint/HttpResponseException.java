/*
 * Carries an HTTP status code, readable through getStatusCode, and a response body stream
 * alongside the exception message.
 */
package com.cymelia.mobileprint;

import java.io.InputStream;

/**
 * Throwable exception to get status code from.
 */
public class HttpResponseException extends RuntimeException
{
    private int statusCode;
    private InputStream responseStream;

    public HttpResponseException(String message, int statusCode, InputStream responseStream)
    {
        super(message);
        this.statusCode = statusCode;
        this.responseStream = responseStream;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}

package com.cymelia.mobileprint;

/**
 * Passes message and cause unchanged to BaseException.
 */
public class ServiceException extends BaseException {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.cymelia.mobileprint;

/**
 * Passes message and cause unchanged to BaseException. Unchecked, so callers are not forced to
 * catch or declare it.
 */
public class ServiceException extends BaseException {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(String message) {
        super(message);
    }
}

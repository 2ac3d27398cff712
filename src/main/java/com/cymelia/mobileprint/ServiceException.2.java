package com.cymelia.mobileprint;

/**
 * Unchecked, so callers are not forced to catch or declare it.
 */
public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }
}

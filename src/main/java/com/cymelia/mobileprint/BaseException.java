package com.cymelia.mobileprint;

/**
 * Base of the app's unchecked exceptions: a message, with or without its cause.
 */
public class BaseException extends RuntimeException {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

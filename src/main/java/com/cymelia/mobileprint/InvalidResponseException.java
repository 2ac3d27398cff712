package com.cymelia.mobileprint;

/**
 * Unchecked, with a message only.
 */
public class InvalidResponseException extends RuntimeException {
    public InvalidResponseException(String message) {
        super(message);
    }
}

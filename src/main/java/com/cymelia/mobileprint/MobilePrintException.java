package com.cymelia.mobileprint;

/**
 * Unchecked, with a message only.
 */
public class MobilePrintException extends RuntimeException {
    public MobilePrintException(String message) {
        super(message);
    }
}

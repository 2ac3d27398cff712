package com.cymelia.mobileprint;

/**
 * Unchecked, with a message only.
 */
public class DeviceConnectionException extends RuntimeException {
    public DeviceConnectionException(String message) {
        super(message);
    }
}

package com.cymelia.mobileprint;

/**
 * Unchecked, with a message only.
 */
public class DeviceOfflineException extends RuntimeException {
    public DeviceOfflineException(String message) {
        super(message);
    }
}

/*
 * Checked exception for device errors, with or without an underlying cause.
 */
package com.cymelia.mobileprint;

public class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(String message, Throwable cause) {
        super(message, cause);
    }
}

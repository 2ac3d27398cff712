/*
 * A DeviceException created with a message and an underlying cause.
 */
package com.cymelia.mobileprint;

public class ProcessingException extends DeviceException {
    public ProcessingException(String text, Throwable throwable) {
        super(text, throwable);
    }
}

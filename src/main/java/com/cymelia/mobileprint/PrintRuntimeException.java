/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.cymelia.mobileprint;

public final class PrintRuntimeException extends RuntimeException {
    public PrintRuntimeException(String message) {
        super(message);
    }
}

/*
 * Defines an unchecked Error that carries a message and a cause.
 */
package com.cymelia.mobileprint;

public final class WrappedError extends Error {
    public WrappedError(String message, Throwable cause) {
        super(message, cause);
    }
}

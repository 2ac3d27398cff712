package com.cymelia.mobileprint;

/**
 * Takes each throwable handed to it; a subclass decides where it goes.
 */
public abstract class ErrorHandler {
    public abstract void handle(Throwable th);
}

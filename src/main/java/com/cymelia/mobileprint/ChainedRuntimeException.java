package com.cymelia.mobileprint;

/**
 * Final unchecked exception that carries a message along with its cause.
 */
public final class ChainedRuntimeException extends RuntimeException {
    public ChainedRuntimeException(String msg,Throwable thw) {
        super(msg,thw);
    }
}

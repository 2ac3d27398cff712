package com.cymelia.mobileprint;

import java.io.Serializable;

public abstract class ResultWrapper {
    /**
     * A failed result: holds the exception in place of a value.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}

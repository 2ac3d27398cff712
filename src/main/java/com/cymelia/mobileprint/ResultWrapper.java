package com.cymelia.mobileprint;

import java.io.Serializable;

public abstract class ResultWrapper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    // A result is its value itself, or a Failure.
    public static Object of(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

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

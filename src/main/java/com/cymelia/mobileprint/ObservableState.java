package com.cymelia.mobileprint;

/**
 * An observable camera state; ErrorHolder carries the error it reports.
 */
public abstract class ObservableState {
    /** An error in place of a state value. */
    abstract static class ErrorHolder {
        public abstract Throwable getError();
    }
}

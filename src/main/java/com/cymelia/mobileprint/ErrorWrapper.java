/*
 * Holds a non-null Throwable for ObservableState as an immutable value. equals accepts any
 * ErrorHolder and compares only the errors. The hash mixes the error's hash with a fixed constant.
 */
package com.cymelia.mobileprint;

final class ErrorWrapper extends ObservableState.ErrorHolder {
    private final Throwable error;

    ErrorWrapper(Throwable th) {
        // Rejecting null here lets equals, hashCode and toString use error without null checks.
        if (th == null) {
            throw new NullPointerException("Null error");
        } else {
            this.error = th;
        }
    }

    @Override
    public Throwable getError() {
        return this.error;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ObservableState.ErrorHolder)) {
            return false;
        }
        ObservableState.ErrorHolder other = (ObservableState.ErrorHolder) obj;
        if (!this.error.equals(other.getError())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Equal errors give equal hashes, which keeps hashCode consistent with equals.
        return this.error.hashCode() ^ 1000003;
    }

    public String toString() {
        return "ErrorWrapper{error=" + this.error + "}";
    }
}

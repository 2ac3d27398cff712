/*
 * Builds a CancellationException that carries both a message and a cause. The cause is attached
 * with initCause because CancellationException has no constructor that takes one.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.CancellationException;

public abstract class Cancellations {
    public static final CancellationException newCancellation(String str, Throwable th) {
        CancellationException cancellationException = new CancellationException(str);
        cancellationException.initCause(th);
        return cancellationException;
    }
}

package com.cymelia.mobileprint;

import java.util.concurrent.CancellationException;

/**
 * The cancellation cause is passed in as a CancellationException.
 */
public interface AsyncResult {
    Object getCompleted();

    Object select(ContinuationHandle continuation);

    ValueIterator iterator();

    void cancel(CancellationException cancellationException);
}

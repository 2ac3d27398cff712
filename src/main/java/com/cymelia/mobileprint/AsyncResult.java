/*
 * Declares an asynchronous result that can be read once completed, selected with a Continuation,
 * iterated through a ChannelIterator, or cancelled.
 */
package com.cymelia.mobileprint;

import kotlinx.coroutines.channels.ChannelIterator;

import java.util.concurrent.CancellationException;

public interface AsyncResult {
    Object getCompleted();

    Object select(Continuation continuation);

    ChannelIterator iterator();

    void cancel(CancellationException cancellationException);
}

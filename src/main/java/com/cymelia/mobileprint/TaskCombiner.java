package com.cymelia.mobileprint;

import java.util.Collection;

/**
 * TaskCombiner utility class for combining multiple tasks.
 */
public abstract class TaskCombiner {
    /**
     * Combine multiple task futures and await their completion.
     *
     * @param tasks    Collection of ChannelSink task objects.
     * @param callback Continuation callback to receive the result.
     * @return Result of awaiting all tasks, or an empty list when there are none.
     */
    public static final Object awaitAll(final Collection tasks, final Continuation callback) {
        // With no tasks, this returns an empty list at once and never builds or awaits a combiner.
        if (tasks.isEmpty()) {
            return CollectionHelper.emptyList();
        }
        // Every element must be a ChannelSink. Any other element makes toArray throw
        // ArrayStoreException.
        AwaitAll combinedDeferred = new AwaitAll((ChannelSink[]) tasks.toArray(new ChannelSink[0]));
        return combinedDeferred.await(callback);
    }
}

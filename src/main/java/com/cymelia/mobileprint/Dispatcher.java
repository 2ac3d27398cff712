package com.cymelia.mobileprint;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Base of the package's dispatchers: a kotlinx CoroutineDispatcher whose limited views are
 * LimitedDispatcher.
 */
public abstract class Dispatcher extends CoroutineDispatcher {
    public static final CoroutineDispatcher.Key KEY = CoroutineDispatcher.Key;

    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        ParallelismCheck.check(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }
}

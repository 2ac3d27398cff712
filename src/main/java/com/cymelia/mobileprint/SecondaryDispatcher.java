package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/**
 * The unconfined dispatcher: a block runs in the thread that resumes it.
 */
final class SecondaryDispatcher extends Dispatcher {
    public static final SecondaryDispatcher INSTANCE = new SecondaryDispatcher();

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getUnconfined().dispatch(context, block);
    }
}

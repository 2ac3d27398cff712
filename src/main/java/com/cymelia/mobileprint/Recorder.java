/*
 * Adapts kotlinx's main dispatcher to the app's Dispatcher type by forwarding both calls
 * unchanged, so Dispatchers.Main alone decides whether and how a block is posted.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/**
 * The main-thread dispatcher: each block goes to kotlinx's Dispatchers.Main.
 */
public final class Recorder extends Dispatcher {
    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return Dispatchers.getMain().isDispatchNeeded(context);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getMain().dispatch(context, block);
    }
}

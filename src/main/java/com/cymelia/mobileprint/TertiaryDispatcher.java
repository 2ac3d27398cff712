package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatcher for blocking work: each block goes to kotlinx's Dispatchers.IO.
 */
final class TertiaryDispatcher extends Dispatcher {
    public static final TertiaryDispatcher INSTANCE = new TertiaryDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getIO().dispatch(context, block);
    }
}

package com.cymelia.mobileprint;

import android.os.Handler;
import kotlin.coroutines.CoroutineContext;

/**
 * Dispatches each block by posting it to the handler.
 */
public final class HandlerContext extends AbstractCoroutineImpl {
    private final Handler handler;

    public HandlerContext(Handler handler) {
        super(null);
        this.handler = handler;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.handler.post(block);
    }
}

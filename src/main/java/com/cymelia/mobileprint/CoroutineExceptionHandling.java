package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public abstract class CoroutineExceptionHandling {
    /**
     * Hands the exception to the context's CoroutineExceptionHandler, else to the thread's
     * uncaught exception handler.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}

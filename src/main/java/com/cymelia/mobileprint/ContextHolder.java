/*
 * Passes the coroutine context to ContextBase and also keeps its own reference; the request
 * argument is not stored.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;

public class ContextHolder extends ContextBase {
    private final CoroutineContext context;

    public ContextHolder(CoroutineContext context, ContextRequest request) {
        super(context);
        this.context = context;
    }
}

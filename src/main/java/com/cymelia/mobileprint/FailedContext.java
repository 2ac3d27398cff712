/*
 * A coroutine context that records a Throwable next to a wrapped context and forwards plus, fold,
 * get and minusKey unchanged to that context. The failure is held only in the public field, and
 * none of these four operations read it.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function2;

public final class FailedContext implements CoroutineContext {
    public final Throwable failure;
    private final CoroutineContext delegate;

    public FailedContext(Throwable th, CoroutineContext coroutineContext) {
        this.failure = th;
        this.delegate = coroutineContext;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        // The result comes from the delegate alone, so it no longer carries the failure.
        return this.delegate.plus(coroutineContext);
    }

    @Override
    public Object fold(Object obj, Function2 binaryFunction) {
        return this.delegate.fold(obj, binaryFunction);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }
}

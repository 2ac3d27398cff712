/*
 * Resumption callback that receives a result value and exposes its coroutine context.
 */
package com.cymelia.mobileprint;

public interface Continuation {
    void resumeWith(Object v);

    CoroutineContext getContext();
}

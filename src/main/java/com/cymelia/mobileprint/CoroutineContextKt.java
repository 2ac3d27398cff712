/*
 * Combines coroutine contexts and tracks undispatched coroutines on a chain of stack frames.
 * combineContexts and newCoroutineContext both rely on isCopyable: when neither side is copyable
 * they use a plain plus, and otherwise mergeContexts rebuilds the contexts by folding.
 * newCoroutineContext also adds the default dispatcher when the result has no interceptor.
 * updateUndispatchedCompletion acts only on contexts that carry UndispatchedMarker. It walks up
 * the caller frames with findUndispatchedCompletion and saves the thread context on the coroutine
 * it finds.
 */
package com.cymelia.mobileprint;

public abstract class CoroutineContextKt
{
    /**
     * If either side is copyable, the left context is refolded from the empty context one element
     * at a time. The right context is refolded only when it is copyable itself, and then the two
     * results are added together.
     */
    private static final CoroutineContext mergeContexts(final CoroutineContext coroutineContext, final CoroutineContext coroutineContext2, final boolean isNewCoroutine) {
        final boolean copyable = isCopyable(coroutineContext);
        final boolean copyable2 = isCopyable(coroutineContext2);
        if (!copyable && !copyable2) {
            return coroutineContext.plus(coroutineContext2);
        }
        // The holder keeps the right-hand context so that it can be swapped for its refolded form
        // before the final plus.
        final ValueHolder2 valueHolder2 = new ValueHolder2();
        valueHolder2.element = coroutineContext2;
        final EmptyCoroutineContext instance = EmptyCoroutineContext.INSTANCE;
        final CoroutineContext coroutineContext3 = (CoroutineContext) coroutineContext.fold(instance, new MergeFold());
        if (copyable2) {
            valueHolder2.element = ((CoroutineContext) valueHolder2.element).fold(instance, CombineElement.INSTANCE);
        }
        return coroutineContext3.plus((CoroutineContext) valueHolder2.element);
    }
    
    public static final String getDebugName(final CoroutineContext coroutineContext) {
        return null;
    }
    
    private static final boolean isCopyable(final CoroutineContext coroutineContext) {
        // Folds from FALSE using CopyableCheck; the cast unboxes the fold result to a primitive
        // boolean.
        return (Boolean) coroutineContext.fold(Boolean.FALSE, CopyableCheck.INSTANCE);
    }

    public static final CoroutineContext combineContexts(final CoroutineContext coroutineContext, final CoroutineContext addedContext) {
        // When the added context is not copyable, this skips the merge and returns a plain plus of
        // the two contexts.
        if (!isCopyable(addedContext)) {
            return coroutineContext.plus(addedContext);
        }
        return mergeContexts(coroutineContext, addedContext, false);
    }

    // Falls back to the default dispatcher when the merged context has no interceptor
    public static final CoroutineContext newCoroutineContext(final CoroutineScope scope, final CoroutineContext coroutineContext) {
        final CoroutineContext combined = mergeContexts(scope.getCoroutineContext(), coroutineContext, true);
        // The identity check avoids adding the default dispatcher when the merged context already
        // is that dispatcher.
        return combined != CoroutineDispatchers.getDefault() && combined.get(ContinuationInterceptor.KEY) == null ? combined.plus(CoroutineDispatchers.getDefault()) : combined;
    }

    // Walks up the caller frames until an undispatched coroutine is found; a dispatched one ends the search
    public static final UndispatchedCoroutine findUndispatchedCompletion(CoroutineStackFrame frame) {
        // The starting frame is only checked for being dispatched and is never returned itself; a
        // match can only be one of its callers.
        do {
            if (frame instanceof DispatchedCoroutine) {
                return null;
            }
            frame = frame.getCallerFrame();
            if (frame == null) {
                return null;
            }
        } while (!(frame instanceof UndispatchedCoroutine));
        return (UndispatchedCoroutine) frame;
    }

    /**
     * Returns null unless the continuation is a stack frame and the context carries
     * UndispatchedMarker. In that case it saves the context and oldValue on the nearest
     * undispatched coroutine above the frame and returns that coroutine, which may be null.
     */
    public static final UndispatchedCoroutine updateUndispatchedCompletion(final Continuation continuation, final CoroutineContext coroutineContext, final Object oldValue) {
        if (!(continuation instanceof CoroutineStackFrame)) {
            return null;
        }
        if (coroutineContext.get(UndispatchedMarker.INSTANCE) != null) {
            final UndispatchedCoroutine completion = findUndispatchedCompletion((CoroutineStackFrame) continuation);
            if (completion != null) {
                completion.saveThreadContext(coroutineContext, oldValue);
            }
            return completion;
        }
        return null;
    }
    
    /**
     * Fold step that adds each element to the accumulator; mergeContexts creates a new instance on
     * every merge.
     */
    static final class MergeFold extends Lambda implements BinaryFunction
    {
        public MergeFold() {
            super(2);
        }
        
        public final CoroutineContext combine(final CoroutineContext coroutineContext, final CoroutineContext.Element element) {
            return coroutineContext.plus(element);
        }

        @Override
        public Object invoke(final Object o, final Object o1) {
            return combine((CoroutineContext) o, (CoroutineContext.Element) o1);
        }
    }
}

/*
 * Resumes a coroutine continuation with a result. A TextDescribable continuation is either handed
 * to its dispatcher or resumed inline on the thread-local event loop. A dispatched resume stores
 * the converted state and resume mode 1 on the continuation before dispatching. An inline resume
 * checks the context Job for cancellation, swaps thread context elements around the delegate's
 * resume, then drains queued unconfined events. The default-argument variant clears the handler
 * according to a bit mask.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.CancellationException;

public abstract class ContinuationUtils {

    private static final Symbol undefinedMarker = new Symbol("UNDEFINED");
    public static final Symbol reusableClaimedMarker = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUndefinedMarker() {

        return undefinedMarker;
    }

    public static final void resumeCancellableWith(Continuation continuation, Object result, Function1 function1) {
        if (continuation instanceof TextDescribable) {
            TextDescribable _this = (TextDescribable) continuation;
            Object state = CompletionStates.toState(result, function1);
            // State is built once from result and handler. Only deferred paths and the
            // cancellation path use it; the inline resume passes the raw result to the delegate.
            if (_this.dispatcher.isDispatchNeeded(_this.getContext())) {
                _this.pendingState = state;
                _this.resumeMode = 1;
                _this.dispatcher.dispatch(_this.getContext(), _this);
            } else {
                ob0Placeholder:
                {
                }
                EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
                if (eventLoop.isUnconfinedLoopActive()) {
                    // Already inside an unconfined loop: queue instead of resuming directly
                    _this.pendingState = state;
                    _this.resumeMode = 1;
                    eventLoop.dispatchUnconfined(_this);
                } else {
                    // The use count goes up before inline work and down on both the normal path
                    // and the rethrow path, so every increment gets a matching decrement.
                    eventLoop.incrementUseCount(true);

                    try {
                        Job job = (Job) _this.getContext().get(Job.KEY);
                        Result.Companion companion2;
                        Object failure;
                        // If the Job is no longer active, cancelCompletedResult first sees the
                        // state, then the continuation is resumed with a failure carrying the
                        // Job's cancellation exception.
                        if (job != null && !job.isActive()) {
                            CancellationException cancellation = job.getCancellationException();
                            _this.cancelCompletedResult(state, cancellation);
                            companion2 = Result.Companion;
                            failure = Result.create(ResultKt.createFailure(cancellation));
                            _this.resumeWith(failure);
                        } else {
                            Continuation delegate = _this.continuation;
                            Object targetContext = _this.contextElement;
                            CoroutineContext ctx = delegate.getContext();
                            // Installs the delegate context's thread elements. The finally block
                            // restores the old value unless an undispatched caller still needs the
                            // context.
                            Object oldValue = ThreadContextUtils.updateThreadContext(ctx, targetContext);
                            ThreadLocalContinuation uCont = null;
                            if (oldValue != ThreadContextUtils.NO_THREAD_ELEMENTS) {
                                uCont = CoroutineContextKt.findUndispatchedCaller(delegate, ctx, oldValue);
                            }
                            Unit unit;

                            try {
                                _this.continuation.resumeWith(result);
                                unit = Unit.INSTANCE;
                            } finally {
                                if (uCont == null || uCont.canReleaseContext()) {
                                    ThreadContextUtils.restoreThreadContext(ctx, oldValue);
                                }
                            }
                        }
                        // Drain the events queued while resuming
                        while (eventLoop.processUnconfinedEvent()) {

                        }

                    } catch (Throwable e) {
                        // Failures from the resume or the drain go to handleFatalException; if
                        // that throws too, the use count is decremented before the rethrow.
                        try {
                            _this.handleFatalException(e, null);
                        } catch (final Throwable fatal) {
                            eventLoop.decrementUseCount(true);
                            throw fatal;
                        }
                    }
                    eventLoop.decrementUseCount(true);
                    return;
                }
            }
        } else {
            // Other continuations are resumed directly with the raw result, and the handler is
            // ignored.
            continuation.resumeWith(result);
        }
    }

    /**
     * Bit 2 of mask drops the handler: mask 3 gives 3 & 2 = 2, so the handler is null; mask 1
     * gives 0, so function1 is kept. obj2 is unused.
     */
    public static void resumeCancellableWith$default(Continuation continuation, Object obj, Function1 function1, int mask, Object obj2) {
        Function1 handler;

        if ((mask & 2) != 0) {
            handler = null;
        } else {
            handler = function1;
        }
        resumeCancellableWith(continuation, obj, handler);
    }
}

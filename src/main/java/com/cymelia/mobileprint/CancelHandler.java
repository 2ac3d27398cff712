/*
 * Defines a cancellation callback that receives the cause, plus an implementation that forwards
 * the cause to a user-supplied Kotlin function.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;

public interface CancelHandler extends MarkerInterface {
    /**
     * Called with the cancellation cause.
     */
    public void cancel(Throwable cause);

    final class UserSuppliedCancelHandler implements CancelHandler {

        private final Function1 handler;

        public UserSuppliedCancelHandler(Function1 handler) {
            this.handler = handler;
        }

        @Override
        public void cancel(Throwable cause) {
            handler.invoke(cause);
        }

        @Override
        public String toString() {
            // The label joins the wrapped function's simple name with this wrapper's identity hash
            // in hex, so two wrappers around one function print differently.
            return "CancelHandler.UserSupplied[" + ObjectNamesKt.simpleNameOf(handler) + "@" + ObjectNamesKt.identityHashHex(this) + "]";
        }
    }
}

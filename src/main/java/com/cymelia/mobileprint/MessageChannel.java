/*
 * Declares a channel that takes items through send or trySend, can be closed with a cause and can
 * report whether sending is closed. It also provides a helper that applies close's default
 * argument.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;

public interface MessageChannel {

   void invokeOnClose(Function1 handler);

   boolean close(Throwable cause);

   Object send(Object item, Continuation continuation);

   Object trySend(Object item);

   boolean isClosedForSend();

   public abstract static class DefaultImpls {
      // Applies the default argument of close when bit 0 of the mask is set
      public static boolean close(MessageChannel channel, Throwable cause, int mask, Object superCall) {
         // A non-null superCall is rejected. Otherwise bit 0 of the mask replaces the cause with
         // null: mask 1 with an exception calls close(null), while mask 0 passes the exception
         // through.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
         } else {
            if ((mask & 1) != 0) {
               cause = null;
            }

            return channel.close(cause);
         }
      }
   }
}

/*
 * Job tied to a duplex channel that closes the channel when it completes or is cancelled.
 */
package com.cymelia.mobileprint;

final class ErrorHandlingJob extends ChannelJob implements ChannelProducer {
   @Override
   public boolean isActive() {
      return super.isActive();
   }

   public ErrorHandlingJob(lw coroutineContext, DuplexChannel channel) {
      super(coroutineContext, channel, true, true);
   }

   @Override
   protected void handleCancellation(Throwable cause, boolean z) {
      // The cause is sent to ExceptionReporter only when closing the channel with it returns false
      // and the flag z is false.
      if (!getChannel().close(cause) && !z) {
         ExceptionReporter.report(getContext(), cause);
      }
   }

   @Override
   public void handleCompletion(Object obj) {
      cancelOnResult((zz2) obj);
   }

   protected void cancelOnResult(zz2 unit) {
      MessageChannel.DefaultCalls.close(getChannel(), null, 1, null);
   }
}

/*
 * Static facade that passes coroutine-building calls on unchanged and keeps no state. async and
 * launch go to CoroutineBuilderImpl, the blocking runInContext goes to BlockingRunner, and the
 * suspending runInContextSuspend goes back to CoroutineBuilderImpl.
 */
package com.cymelia.mobileprint;

public abstract class CoroutineBuilderKt {
   public static final ChannelSink async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, BinaryFunction block) {
      return CoroutineBuilderImpl.async(scope, context, start, block);
   }

   /**
    * Each $default variant takes a bit mask marking which arguments should fall back to their
    * defaults, plus a marker object, following the Kotlin default-argument convention. Both are
    * passed through exactly as given.
    */
   public static ChannelSink async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, BinaryFunction block, int mask, Object marker) {
      return CoroutineBuilderImpl.async$default(scope, context, start, block, mask, marker);
   }

   public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, BinaryFunction block) {
      return CoroutineBuilderImpl.launch(scope, context, start, block);
   }

   public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, BinaryFunction block, int mask, Object marker) {
      return CoroutineBuilderImpl.launch$default(scope, context, start, block, mask, marker);
   }

   public static final Object runInContext(CoroutineContext context, BinaryFunction block) {
      return BlockingRunner.runInContext(context, block);
   }

   public static Object runInContext$default(CoroutineContext context, BinaryFunction block, int mask, Object marker) {
      return BlockingRunner.runInContext$default(context, block, mask, marker);
   }

   /**
    * The caller's continuation is handed on as is, so the suspension is resumed through it.
    */
   public static final Object runInContextSuspend(CoroutineContext context, BinaryFunction block, Continuation continuation) {
      return CoroutineBuilderImpl.runInContextSuspend(context, block, continuation);
   }
}

/*
 * Static helpers that turn objects into short text labels: a simple class name, an identity hash
 * in hex, and a description of a coroutine Continuation.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class ObjectNamesKt {
   public static final String simpleNameOf(Object obj) {
      return obj.getClass().getSimpleName();
   }

   public static final String identityHashHex(Object obj) {
      // Hex of System.identityHashCode, which ignores any overridden hashCode; for example, 255
      // gives "ff".
      return Integer.toHexString(System.identityHashCode(obj));
   }

   /**
    * A DispatchedContinuation uses its own toString. Any other continuation becomes its toString
    * plus "@" plus its identity hash in hex. If building that text throws, the fallback uses the
    * fully qualified class name in place of toString.
    */
   public static final String describe(Continuation continuation) {
      Object description;
      if (continuation instanceof DispatchedContinuation) {
         description = continuation.toString();
      } else {
         Object result;
         try {
            ResultWrapper.Companion companion = ResultWrapper.Companion;
            result = ResultWrapper.of(continuation + "@" + identityHashHex(continuation));
         } catch (Throwable error) {
            ResultWrapper.Companion companion = ResultWrapper.Companion;
            result = ResultWrapper.of(ResultKt.createFailure(error));
         }

         description = result;
         if (ResultWrapper.exceptionOrNull(result) != null) {
            description = continuation.getClass().getName() + "@" + identityHashHex(continuation);
         }
      }

      return (String) description;
   }
}

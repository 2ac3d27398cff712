/*
 * Singleton one-argument function that serves as the selector for CloseableDispatcher.Key. invoke
 * takes an untyped argument and narrows it for tryCast.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Maps a context element to a CloseableDispatcher, or null when it is not one.
final class KeySelector extends Lambda implements Function1 {
   public static final KeySelector INSTANCE = new KeySelector();

   KeySelector() {
      // The 1 passed to Lambda is this function's arity, one argument.
      super(1);
   }

   public final CloseableDispatcher tryCast(CoroutineContext.Element element) {
      CoroutineContext.Element candidate = element;
      if (!(element instanceof CloseableDispatcher)) {
         candidate = null;
      }

      return (CloseableDispatcher)candidate;
   }

   @Override
   public Object invoke(Object element) {
      // An argument that is not a context element throws ClassCastException here, before tryCast
      // runs.
      return this.tryCast((CoroutineContext.Element)element);
   }
}

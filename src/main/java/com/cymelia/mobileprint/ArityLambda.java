/*
 * Base for suspend lambdas that are also continuations: it keeps the fixed parameter count given
 * at construction for getArity, and it prints itself as a lambda only while no completion
 * continuation is attached.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class ArityLambda extends ContinuationImpl implements ArityFunction {
   private final int arity;

   public ArityLambda(int arity, Continuation completion) {
      super(completion);
      this.arity = arity;
   }

   public int getArity() {
      return this.arity;
   }

   public String toString() {
      String text;
      // Without a completion this is only the created function object, so the lambda form is
      // shown. Once it is bound to a completion, the continuation's own text is used.
      if (this.getCompletion() == null) {
         text = Reflection.renderLambdaToString(this);
         Intrinsics.checkNotNullExpressionValue(text, "renderLambdaToString(...)");
      } else {
         text = super.toString();
      }

      return text;
   }
}

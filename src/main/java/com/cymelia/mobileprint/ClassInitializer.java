/*
 * Immutable pairing of a Class with a Kotlin Function1. Both are checked non-null at construction,
 * the getters return them unchanged, and nothing here invokes the function.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClassInitializer {
   private final Class clazz;
   private final Function1 initializer;

   public ClassInitializer(Class clazz, Function1 initializer) {
      Intrinsics.checkNotNullParameter(clazz, "clazz");
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      this.clazz = clazz;
      this.initializer = initializer;
   }

   public final Class getClazz() {
      return clazz;
   }

   public final Function1 getInitializer() {
      return initializer;
   }
}

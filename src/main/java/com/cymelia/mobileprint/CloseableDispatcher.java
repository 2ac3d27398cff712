/*
 * Abstract dispatcher that can also be closed. Its shared DEFAULT_KEY builds on Dispatcher.KEY and
 * uses KeySelector, so a lookup matches only CloseableDispatcher elements.
 */
package com.cymelia.mobileprint;

import java.io.Closeable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CloseableDispatcher extends Dispatcher implements Closeable {
   public static final CloseableDispatcher.Key DEFAULT_KEY;

   static {
      DEFAULT_KEY = new CloseableDispatcher.Key(null);
   }

   public static final class Key extends ElementKey {
      public Key(DefaultConstructorMarker marker) {
         this();
      }

      private Key() {
         super(Dispatcher.KEY, KeySelector.INSTANCE);
      }
   }
}

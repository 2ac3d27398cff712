/*
 * Holds one progress callback in a final field and prints it as WaiterEB with the callback.
 */
package com.cymelia.mobileprint;

final class WaiterEventBinding {

      public final ProgressCallback event;

      public WaiterEventBinding(ProgressCallback event) {
         this.event = event;
      }

      @Override
      public String toString() {
         return "WaiterEB(" + this.event + ')';
      }
   }

package com.cymelia.mobileprint;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

final class ItemStack {
   private final ArrayList items = new ArrayList<>();

   public ItemStack() {}

   /**
    * A negative last index returns quietly; any other raises NullPointerException through throw
    * null.
    */
   public final void dsUpdate() {
      int lastIndex = CollectionsKt.getLastIndex(this.items);
      if (-1 < lastIndex) {
         // Any element left in the list is not expected here
         this.items.get(lastIndex);
         throw null;
      }
   }
}

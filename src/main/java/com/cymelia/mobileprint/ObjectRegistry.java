/*
 * Looks up entries in a static map while holding one shared lock. It returns RegistryEntry.EMPTY,
 * not null, when the key is absent or mapped to null.
 */
package com.cymelia.mobileprint;

import java.util.HashMap;
import java.util.Map;

public abstract class ObjectRegistry {
   private static final Object LOCK = new Object();
   private static final Map registry = new HashMap();

   public static RegistryEntry get(Object key) {
      RegistryEntry entry;
      synchronized(LOCK) {
         entry = (RegistryEntry)registry.get(key);
      }

      return entry == null ? RegistryEntry.EMPTY : entry;
   }
}

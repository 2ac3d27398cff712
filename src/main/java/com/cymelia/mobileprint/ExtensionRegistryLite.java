/*
 * Provides a process-wide registry and a lookup keyed by a containing-type object and a field
 * number. getInstance creates the instance lazily with double-checked locking on the volatile
 * field. While useFullRegistry is true it takes the instance from
 * ExtensionRegistryFactory.create(), otherwise the shared EMPTY. The constructor shown always
 * installs an empty map, and findLiteExtension returns null for every key.
 */
package com.cymelia.mobileprint;

import java.util.Collections;
import java.util.Map;

public class ExtensionRegistryLite {
  private static volatile ExtensionRegistryLite instance = null;
  static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite(true);
  private static final Class fullRegistryClass = loadFullRegistryClass();
  private static boolean useFullRegistry = true;
  private final Map registry;

  /**
   * Equality compares containingType by reference, and hashCode uses System.identityHashCode to
   * match. For example, identity hash 3 with number 5 gives 3 * 65535 + 5 = 196610.
   */
  private static final class ExtensionKey {
    private final Object containingType;
    private final int number;

    ExtensionKey(Object containingType, int number) {
      this.containingType = containingType;
      this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof ExtensionKey)) {
        return false;
      }
      ExtensionKey other = (ExtensionKey) obj;
      if (this.containingType == other.containingType && this.number == other.number) {
        return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return (System.identityHashCode(this.containingType) * 65535) + this.number;
    }
  }

  public static ExtensionRegistryLite getInstance() {
    ExtensionRegistryLite result = instance;
    if (result == null) {
      synchronized (ExtensionRegistryLite.class) {
        // The second read inside the lock stops two threads that both saw null from each creating
        // an instance.
        result = instance;
        if (result == null) {
          if (useFullRegistry) {
            result = ExtensionRegistryFactory.create();
          } else {
            result = EMPTY;
          }
          instance = result;
        }
      }
    }
    return result;
  }

  /**
   * Yields null when the named class is absent, instead of letting class initialisation fail.
   */
  static Class loadFullRegistryClass() {
    try {
      return Class.forName("androidx.datastore.preferences.protobuf.Extension");
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  public GeneratedMessageLite.GeneratedExtension findLiteExtension(PrintOptions containingTypeDefaultInstance, int number) {
    this.registry.get(new ExtensionKey(containingTypeDefaultInstance, number));
    return null;
  }

  ExtensionRegistryLite(boolean empty) {
    this.registry = Collections.emptyMap();
  }
}

/*
 * Holds extra values keyed by ExtrasKey for creating an object. Subclasses decide how get finds a
 * value, and getMap exposes the insertion-ordered map. Empty is one shared instance.
 */
package com.cymelia.mobileprint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values, by key, for creating an object; Empty holds none.
 */
public abstract class CreationExtras {
    private final Map<ExtrasKey, Object> map = new LinkedHashMap<>();

    public abstract Object get(ExtrasKey key);

    public final Map<ExtrasKey, Object> getMap() {
        return this.map;
    }

    public interface ExtrasKey {
    }

    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public Object get(ExtrasKey key) {
            // Answers null without looking at the map, so a value put into Empty's map through
            // getMap is still never returned by get.
            return null;
        }
    }
}

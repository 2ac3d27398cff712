package com.cymelia.mobileprint;

import java.util.Collections;
import java.util.Map;

/**
 * A KeyedStore over its own copy of the values; KeyedStore.createLinked sets the flag,
 * createSnapshot leaves it clear.
 */
public final class SnapshotMap extends KeyedStore {
    private final Map values;
    private final boolean linked;

    public SnapshotMap(Map values, boolean linked) {
        this.values = values;
        this.linked = linked;
    }

    @Override
    public Object resolve(KeyedStore.NamedKey key) {
        return this.values.get(key);
    }

    @Override
    public Map getValues() {
        return Collections.unmodifiableMap(this.values);
    }
}

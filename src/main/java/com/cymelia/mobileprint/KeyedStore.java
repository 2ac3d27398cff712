package com.cymelia.mobileprint;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/** An object allowing to resolve NamedKey instances to values.
 */
public abstract class KeyedStore {

    /**
     * Keys compare by name only. The constructor rejects a null name, so hashCode never meets a
     * null.
     */
    public static final class NamedKey {

        public NamedKey (String name) {
            Intrinsics.checkNotNullParameter (name, "name");
            this.name = name;
        }

        @Override
        public boolean equals (Object obj) {
            // Any argument that is not a NamedKey, including null, gives false.
            return obj instanceof NamedKey
                    ? Intrinsics.areEqual (this.name, ((NamedKey) obj).name)
                    : false;
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public String toString() {
            return this.name;
        }

        public String getName() {
            return this.name;
        }

        private final String name;
    }

    public static abstract class Binding {
    }

    /** Return the value stored for the key in this store.
     */
    public abstract Object resolve (KeyedStore.NamedKey key);

    /** Get all the store values as a map.
     */
    public abstract Map getValues();

    /** Copy the values of this store into a new SnapshotMap
     *  created with its flag set to false.
     */
    public final SnapshotMap createSnapshot() {
        // Differs from createLinked only in the flag passed; both start from getValues.
        return new SnapshotMap (MapsKt.toMutableMap (this.getValues()), false);
    }

    /** Copy the values of this store into a new SnapshotMap
     *  created with its flag set to true.
     */
    public final KeyedStore createLinked() {
        return new SnapshotMap (MapsKt.toMutableMap (this.getValues()), true);
    }
}

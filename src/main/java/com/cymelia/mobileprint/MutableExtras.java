/*
 * CreationExtras whose backing map can be written: set stores a value per key, get reads it back,
 * and the copying constructor seeds the map from another extras.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends CreationExtras {
    public MutableExtras() {
        this((CreationExtras) null, 1, (AbstractStub2) null);
    }

    @Override
    public Object get(CreationExtras.ExtrasKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getMap().get(key);
    }

    public final void set(CreationExtras.ExtrasKey key, Object obj) {
        Intrinsics.checkNotNullParameter(key, "key");
        getMap().put(key, obj);
    }

    public MutableExtras(CreationExtras creationExtras) {
        super();
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        getMap().putAll(creationExtras.getMap());
    }

    public MutableExtras(CreationExtras creationExtras, int i, AbstractStub2 abstractStub2) {
        // If bit 0 of i is set, creationExtras is ignored and CreationExtras.Empty.INSTANCE is
        // copied instead; the no-argument constructor passes 1.
        this((i & 1) != 0 ? CreationExtras.Empty.INSTANCE : creationExtras);
    }
}

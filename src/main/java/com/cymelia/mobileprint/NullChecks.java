package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

public abstract class NullChecks {
    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    public static final void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static final void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}

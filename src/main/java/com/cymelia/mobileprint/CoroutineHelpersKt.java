/*
 * Three static helpers that reject a null continuation through Kotlin's parameter null check;
 * passThrough then returns the same continuation unchanged.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineHelpersKt {
    public static final void validateFrame(Continuation fn) {
        Intrinsics.checkNotNullParameter(fn, "frame");
    }

    public static final void validateFrameEnd(Continuation fn) {
        Intrinsics.checkNotNullParameter(fn, "frame");
    }

    public static final Continuation passThrough(Continuation fn) {
        Intrinsics.checkNotNullParameter(fn, "completion");
        return fn;
    }
}

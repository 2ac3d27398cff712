package com.cymelia.mobileprint;

/**
 * Null checks on continuation frames. passThrough returns its argument unchanged.
 */
public abstract class CoroutineHelpersKt {
    public static final void validateFrame(Continuation fn) {
        Intrinsics.e(fn, "frame");
    }

    public static final void validateFrameEnd(Continuation fn) {
        Intrinsics.e(fn, "frame");
    }

    public static final Continuation passThrough(Continuation fn) {
        Intrinsics.e(fn, "completion");
        return fn;
    }
}

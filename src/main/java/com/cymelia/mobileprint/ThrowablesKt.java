/*
 * Records th2 as suppressed on th through DefaultHolder.defaultInstance. It skips the case where
 * both are the same object, which Throwable.addSuppressed would reject with
 * IllegalArgumentException.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

abstract class ThrowablesKt {
    public static void addSuppressedCompat(Throwable th, Throwable th2) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(th2, "exception");
        if (th != th2) {
            DefaultHolder.defaultInstance.addSuppressed(th, th2);
        }
    }
}

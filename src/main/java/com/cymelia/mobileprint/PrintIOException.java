package com.cymelia.mobileprint;

import java.io.IOException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Checked I/O exception; the four-argument constructor may drop the cause.
 */
public final class PrintIOException extends IOException {
    // Bit 2 of the mask marks the cause as omitted.
    public PrintIOException(String str, Throwable th, int i, DefaultConstructorMarker marker) {
        // For example, i = 2 gives a null cause and i = 1 keeps it.
        this(str, (i & 2) != 0 ? null : th);
    }

    public PrintIOException(String str, Throwable th) {
        super(str, th);
    }
}

/*
 * Checked exception that carries a required type string and the original message, passing the
 * message's text, or null, to Exception.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypedException extends Exception {
    private final String type;
    private final CharSequence rawMessage;

    public TypedException(String type, CharSequence message) {
        super(message != null ? message.toString() : null);
        Intrinsics.checkNotNullParameter(type, "type");

        this.type = type;
        this.rawMessage = message;
    }

    public String getType() {
        return type;
    }
}

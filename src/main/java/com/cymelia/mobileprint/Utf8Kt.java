/*
 * Two static helpers turn a String into UTF-8 bytes and UTF-8 bytes back into a String, so
 * well-formed text survives a round trip unchanged.
 */
package com.cymelia.mobileprint;

import kotlin.text.Charsets;

public abstract class Utf8Kt {
    /**
     * Encodes with Charsets.UTF_8. A null string throws NullPointerException.
     */
    public static final byte[] asUtf8ToByteArray(String $this$asUtf8ToByteArray) {
        byte[] bytes = $this$asUtf8ToByteArray.getBytes(Charsets.UTF_8);
        return bytes;
    }

    /**
     * The String constructor that takes a Charset replaces malformed byte sequences with U+FFFD
     * instead of throwing, so bad input yields altered text, not an exception.
     */
    public static final String toUtf8String(byte[] $this$toUtf8String) {
        return new String($this$toUtf8String, Charsets.UTF_8);
    }
}

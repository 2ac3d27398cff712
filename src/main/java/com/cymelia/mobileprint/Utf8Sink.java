package com.cymelia.mobileprint;

import java.nio.channels.WritableByteChannel;
import okio.Sink;

/**
 * A byte sink that can also write strings; every write returns this sink.
 */
public interface Utf8Sink extends Sink, WritableByteChannel {
    /**
     * Variant of writeUtf8(String) bounded by beginIndex and endIndex.
     */
    Utf8Sink writeUtf8(String string, int beginIndex, int endIndex);

    /** Writes a byte to this sink. */
    Utf8Sink writeByte(int b);

    Utf8Sink writeUtf8(String string);

    @Override
    void flush();
}

/*
 * Readable byte source that fills an Okio buffer up to a byte count and can be closed.
 */
package com.cymelia.mobileprint;

import java.io.Closeable;
import okio.Buffer;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    @Override
    void close();
}

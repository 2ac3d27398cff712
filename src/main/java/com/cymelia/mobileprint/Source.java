package com.cymelia.mobileprint;

import java.io.Closeable;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    @Override
    void close();
}

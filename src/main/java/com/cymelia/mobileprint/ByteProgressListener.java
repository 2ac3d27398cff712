package com.cymelia.mobileprint;

/**
 * Bytes of an upload sent so far, of the total.
 */
public interface ByteProgressListener {
    void onProgress(Long uploadedBytes, Long totalBytes);
}

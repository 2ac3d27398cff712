package com.cymelia.mobileprint;

/**
 * Progress of one job part upload, in bytes sent of the file's total, with the job it belongs to.
 */
public interface UploadProgressListener {
    void onProgress(Job2 job, Long bytesRead, Long totalBytes);
}

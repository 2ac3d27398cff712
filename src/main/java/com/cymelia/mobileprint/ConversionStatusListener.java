/*
 * ConversionQueue calls these in order: once when a job is queued, then with each stage name, then
 * with the converted file path or an error message.
 */
package com.cymelia.mobileprint;

/**
 * Progress of a cloud document conversion job.
 */
public interface ConversionStatusListener {
    void onJobAdded(ConversionJobInfo jobInfo);

    void currentStatus(String message, ConversionJobInfo jobInfo);

    void onConversionComplete(String message, ConversionJobInfo jobInfo, String jobId);

    void onConversionError(String message, ConversionJobInfo jobInfo, String jobId);
}

package com.cymelia.mobileprint;

/**
 * Receives the public print job made from a submitted document.
 */
public interface SubmitJobEventListener extends BaseListener {
    void onSubmitJob(String jobId, String jobNumber, String code, String message);
}

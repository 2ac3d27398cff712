package com.cymelia.mobileprint;

/**
 * Told when a print job was submitted to the cloud: the status URL and the job id; and the task's
 * start, finish and failure.
 */
public interface PrintJobListener extends TaskListener3 {
    void onPrintJobSubmitted(String url, String jobId);
}

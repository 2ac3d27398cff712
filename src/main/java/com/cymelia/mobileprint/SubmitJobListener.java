package com.cymelia.mobileprint;

/**
 * Told when a job was submitted to a public print site: its id, number, release code and message;
 * and the task's start, finish and failure.
 */
public interface SubmitJobListener extends TaskListener3 {
    void onSubmitJob(String jobId, String jobNumber, String code, String message);
}

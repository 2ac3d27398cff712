package com.cymelia.mobileprint;

import java.util.Date;

/**
 * Follows an upload of documents to a cloud job: the job is known, the upload failed, or the
 * uploaded job is ready.
 */
public interface UploadListener extends TaskListener2 {
    void onJobCreated(String jobId, String name, Date date);

    void onJobSubmitted(Job2 job);

    void onUploadFailed(String jobId, String name, Date date);
}

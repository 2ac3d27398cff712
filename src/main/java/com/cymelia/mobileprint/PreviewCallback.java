/*
 * Told when a preview task starts, yields a preview, or fails.
 */
package com.cymelia.mobileprint;

public interface PreviewCallback {
    void onTaskStart(ServiceRequestType task);

    void onPreviewGenerated(PreviewResult previewResult);

    void onTaskFailed(ServiceRequestType task, TaskError error);
}

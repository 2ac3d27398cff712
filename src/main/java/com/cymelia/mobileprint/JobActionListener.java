package com.cymelia.mobileprint;

/**
 * Actions asked for on a row of the document list: a job (isJob) or one of its parts (child).
 */
public interface JobActionListener {
    void onDetailsRequested(boolean isJob, int group, int child);

    void onDeleteRequested(boolean isJob, int group, int child);
}

package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;

import java.util.List;

/**
 * A screen that previews the jobs of a job-info cell, and a tab told when the pager shows it.
 */
public interface RefreshListener {
    void OnPrintPreviewClicked(List<Job> jobs, PrintJobActivity.PrintJobMode mode);

    default void refreshState() {
    }

    default void hideSnackbar() {
    }
}

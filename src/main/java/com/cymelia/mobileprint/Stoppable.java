package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;

import java.util.List;

/**
 * Receives the jobs of a list request: the cached ones first, then the fetched ones. An
 * implementation overrides one of the two onCallback forms.
 */
public interface Stoppable extends TaskListener3, CacheCallback {
    default void onCallback(Object result) {
        onCallback((List<Job>) result);
    }

    default void onCallback(List<Job> jobs) {
        onCallback((Object) jobs);
    }

    default void onJobsLoaded(List jobs) {
        onCallback((Object) jobs);
    }
}

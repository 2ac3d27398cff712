package com.cymelia.mobileprint;

import java.util.List;

/**
 * Receives the public print job history (PublicHistoryItems).
 */
public interface JobsLoadedListener extends TaskListener3 {
    void onJobsLoaded(List jobs);
}

package com.cymelia.mobileprint;

import java.util.List;

/**
 * Receives the user's cloud jobs (Job2) as the job service lists them.
 */
public interface JobListener extends TaskListener2 {
    void onJobsFetched(List jobs);
}

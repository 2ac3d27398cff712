package com.cymelia.mobileprint;

import java.util.List;

/**
 * Receives the job history entries read from the job service.
 */
public interface JobHistoryListener2 extends TaskListener2 {
    void onJobHistoryFetched(List jobHistory);
}

package com.cymelia.mobileprint;

import java.util.List;

/**
 * Receives the public print job history as JobHistoryEntries.
 */
public interface JobHistoryListener extends BaseListener {
    void onResult(List jobs);
}

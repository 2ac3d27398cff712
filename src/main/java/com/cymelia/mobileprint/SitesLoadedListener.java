package com.cymelia.mobileprint;

import java.util.List;

/**
 * Receives the sites a SitesInRangeTask found, after the task's own start and failure callbacks.
 */
public interface SitesLoadedListener extends TaskListener2 {
    void onSitesLoaded(List sites);
}

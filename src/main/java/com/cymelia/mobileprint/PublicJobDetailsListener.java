package com.cymelia.mobileprint;

public interface PublicJobDetailsListener extends TaskListener3
{
    /**
     * Called when public job details have been retrieved.
     *
     * @param jobDetails the retrieved job details
     */
    void onPublicJobDetailsRetrieved(PublicJobDetails jobDetails);
}

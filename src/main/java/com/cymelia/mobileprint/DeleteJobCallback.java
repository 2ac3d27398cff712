package com.cymelia.mobileprint;

/**
 * Screen callbacks of a job or job part delete.
 */
public interface DeleteJobCallback extends TaskListener3 {
    void onJobDeleteSuccess();
}

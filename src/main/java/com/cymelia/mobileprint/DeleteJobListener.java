package com.cymelia.mobileprint;

/**
 * Told when a cloud job or job part was deleted.
 */
public interface DeleteJobListener extends TaskListener2 {
    void onJobDeleteSuccess();
}

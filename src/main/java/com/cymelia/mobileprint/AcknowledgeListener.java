package com.cymelia.mobileprint;

/**
 * Callbacks of the job acknowledge request.
 */
public interface AcknowledgeListener extends TaskListener2 {
    void onAcknowledged();
}

/*
 * Declares two no-argument callbacks, one for a start event and one for a stop event.
 */
package com.cymelia.mobileprint;

public interface AppProgressListener {
    void onAppProgressStart();

    void onAppProgressStop();
}

/*
 * Callback for a capabilities lookup, reporting either the retrieved PrintSettings or a failure.
 */
package com.cymelia.mobileprint;

public interface CapabilitiesListener extends TaskListener2 {

    void onCapabilitiesRetrieved(PrintSettings printSettings);

    void onCapabilitiesRetrieveFailed();
}

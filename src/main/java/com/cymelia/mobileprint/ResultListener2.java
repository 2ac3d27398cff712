/*
 * Task listener that also receives the resulting PrintJobSettings through onResult.
 */
package com.cymelia.mobileprint;

public interface ResultListener2 extends TaskListener2 {
    void onResult(PrintJobSettings printJobSettings);
}

/*
 * Callback receiving a PrintJobInfo3 result together with an int total.
 */
package com.cymelia.mobileprint;

public interface ProgressCallback {
    void onResult(PrintJobInfo3 info, int total);
}

package com.cymelia.mobileprint;

/**
 * Result of unlocking a cloud printer with a user name and password.
 */
public interface UnlockPrinterListener extends TaskListener2 {
    void onUnlockSucceeded(PrintJobSettings printer);

    void onUnlockFailed(String error, PrintJobSettings printer);
}

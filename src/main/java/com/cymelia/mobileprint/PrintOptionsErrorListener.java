package com.cymelia.mobileprint;

/**
 * Print screen callbacks: a job acknowledged (EULA accepted) or a print option that can't be used.
 */
public interface PrintOptionsErrorListener extends TaskListener3 {
    void onAcknowledged();

    void onPrintOptionsError(int errorCode);
}

package com.cymelia.mobileprint;

/**
 * Told the status of a cloud printer (its state and a message), besides the task's start, finish
 * and failure.
 */
public interface PrinterStatusListener extends TaskListener3 {
    void onPrinterStatus(int status, String statusMessage);
}

package com.cymelia.mobileprint;

/**
 * Given the live status of a cloud printer, with the start, end and failure of the request.
 */
public interface PrinterStatusListener extends TaskListener3 {
    void onPrinterStatus(int status, String statusMessage);
}

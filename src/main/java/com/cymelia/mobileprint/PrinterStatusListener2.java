/*
 * Adds a printer-status callback that takes an int and a string on top of TaskListener2.
 */
package com.cymelia.mobileprint;

public interface PrinterStatusListener2 extends TaskListener2 {
    void onPrinterStatus(int i, String str);
}

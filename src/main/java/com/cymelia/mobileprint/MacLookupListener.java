package com.cymelia.mobileprint;

/**
 * Told of a look-up of a cloud printer by its MAC address: start, failure, and the printer found.
 */
public interface MacLookupListener extends TaskListener2 {
    void onPrinterFound(PrintJobSettings printer);
}

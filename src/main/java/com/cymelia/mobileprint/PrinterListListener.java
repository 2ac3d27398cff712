package com.cymelia.mobileprint;

import java.util.List;

/**
 * Told of a cloud printer-list task's start and failure, and given the printers it found.
 */
public interface PrinterListListener extends TaskListener2 {
    void onPrintersRetrieved(List printers);
}

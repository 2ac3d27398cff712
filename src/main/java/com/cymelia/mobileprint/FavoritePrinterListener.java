package com.cymelia.mobileprint;

/**
 * Receives the public print site looked up for a printer.
 */
public interface FavoritePrinterListener {
    void onSiteDetailsRetrieved(PublicPrintSiteDevice displayableDevice);
}

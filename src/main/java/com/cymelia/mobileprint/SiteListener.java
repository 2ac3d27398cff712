package com.cymelia.mobileprint;

/**
 * Callbacks of a public print site details request.
 */
public interface SiteListener extends TaskListener3 {
    void onSiteDetailsRetrieved(PublicPrintSiteDevice siteDetails);
}

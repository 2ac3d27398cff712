package com.cymelia.mobileprint;

/**
 * Told of a site search's start, end and failure, and given the sites it found.
 */
public interface SiteSelectionListener extends ResultCallback4 {
}

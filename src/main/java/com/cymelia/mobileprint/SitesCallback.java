package com.cymelia.mobileprint;

/**
 * A fragment of a host screen that decides whether back leaves the screen.
 */
public interface SitesCallback {
    boolean canNavigateBack();
}

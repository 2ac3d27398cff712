package com.cymelia.mobileprint;

/**
 * Told of a site being made or unmade a favourite.
 */
public interface SiteFavoriteListener extends SiteActionListener {
}

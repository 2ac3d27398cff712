package com.cymelia.mobileprint;

/**
 * Progress and result of adding a site to, or removing it from, the user's favourites.
 */
public interface SiteActionListener extends TaskListener3 {
    void onSiteFavoriteAdded(String siteName);

    void onSiteFavoriteRemoved(String siteName);
}

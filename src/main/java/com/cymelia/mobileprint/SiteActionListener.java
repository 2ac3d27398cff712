package com.cymelia.mobileprint;

/**
 * Callbacks of a site favourite call: the task's progress, then the site added to or removed from
 * the favourites, named by its site name.
 */
public interface SiteActionListener extends TaskListener3 {
    void onSiteFavoriteAdded(String siteName);

    void onSiteFavoriteRemoved(String siteName);
}

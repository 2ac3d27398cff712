package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.site.Site;

import java.util.Collections;

/**
 * The favourites section of public print sites.
 */
public class PublicFavoritesSection extends DeviceListModel {

    public PublicFavoritesSection(String title, int type) {
        super(title, type);
    }

    /** The site replaces its older copy, or is added. */
    public void updateSite(Site site) {
        removeDevice(site);
        setDevices(Collections.singletonList(site));
    }

    public void removeSite(DisplayableDevice site) {
        removeDevice(site);
    }
}

package com.cymelia.mobileprint;

/**
 * The favourites section of workplace printers.
 */
public class WorkplaceFavoritesSection extends DeviceListModel {

    public WorkplaceFavoritesSection(String title, int type) {
        super(title, type);
    }
}

package com.cymelia.mobileprint;

/**
 * The sites section of a printer list.
 */
public class SiteSection extends DeviceListModel {

    public SiteSection(String title, int type) {
        super(title, type);
    }
}

package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.util.Collections;

/**
 * The favourites section of local printers.
 */
public class LocalFavoritesSection extends DeviceListModel {

    public LocalFavoritesSection(String title, int type) {
        super(title, type);
    }

    /** The device replaces its older copy, or is added. */
    public void addDevice(LocalDevice device) {
        removeDevice(device);
        setDevices(Collections.singletonList(device));
    }
}

package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

/**
 * Told when a printer list row adds or removes a favourite: a cloud printer, a site or a local
 * printer.
 */
public interface DeviceListener {
    void onFavoritePrinterAdded(Device device);

    void onFavoritePrinterRemoved(Device device);

    void onFavoriteSiteAdded(DisplayableDevice site);

    void onFavoriteSiteRemoved(DisplayableDevice site);

    void onFavoriteLocalPrinterAdded(LocalDevice device);

    void onFavoriteLocalPrinterRemoved(LocalDevice device);
}

package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;

/**
 * Told when a local printer is made or unmade a favourite.
 */
public interface LocalFavoriteListener {
    void onFavoriteLocalPrinterAdded(LocalDevice localDevice);

    void onFavoriteLocalPrinterRemoved(LocalDevice localDevice);
}

package com.cymelia.mobileprint;

/**
 * Listens to a printer favourite call (add or remove) made for a screen.
 */
public interface DeviceCallListener extends FavoriteListener {
}

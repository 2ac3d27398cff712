package com.cymelia.mobileprint;

/**
 * Where a scan job ticket sends its file; the device's scan web service keeps it for the app.
 */
public enum DestinationType {
    XEROX_SCAN_WEBSERVICE
}

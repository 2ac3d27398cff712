/*
 * Two connection kinds, USB and NFC, with no attached data.
 */
package com.cymelia.mobileprint;

public enum ConnectionType {
    USB,
    NFC
}

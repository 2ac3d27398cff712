package com.cymelia.mobileprint;

/**
 * Whether the server lets printers be unlocked by QR code.
 */
public enum QrLockSupport {
    DISABLED,
    ENABLED
}

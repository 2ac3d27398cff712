package com.cymelia.mobileprint;

/**
 * Login used to reach a scan destination.
 */
public enum LoginSourceType {
    NONE
}

package com.cymelia.mobileprint;

/**
 * How a scan destination host is named.
 */
public enum HostType {
    HOST_NAME
}

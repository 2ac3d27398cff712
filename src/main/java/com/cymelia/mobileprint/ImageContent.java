package com.cymelia.mobileprint;

/**
 * Image content of a scan job ticket.
 */
public enum ImageContent {
    IMAGE_ONLY
}

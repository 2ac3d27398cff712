package com.cymelia.mobileprint;

/**
 * Masking of a metadata field in a scan job ticket.
 */
public enum MaskingRequired {
    MASK_ONLY
}

/*
 * An immutable record of one mime type's feature flags (plex, stapling, scaling, preview, print,
 * colour) and an integer page-range value, all set only by the constructor.
 */
package com.cymelia.mobileprint;

/**
 * The print features the cloud supports for one mime type.
 */
public class MimeTypeFeatures {
    private final String mimeType;
    private final boolean plex;
    private final boolean stapling;
    private final boolean scaling;
    private final boolean preview;
    private final boolean print;
    private final boolean color;
    /**
     * Held as an int rather than a flag, and stored as given.
     */
    private final int pageRange;

    public MimeTypeFeatures(String mimeType, boolean plex, boolean stapling, boolean scaling, boolean preview,
                            boolean print, boolean color, int pageRange) {
        this.mimeType = mimeType;
        this.plex = plex;
        this.stapling = stapling;
        this.scaling = scaling;
        this.preview = preview;
        this.print = print;
        this.color = color;
        this.pageRange = pageRange;
    }
}

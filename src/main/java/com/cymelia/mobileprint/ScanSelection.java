/*
 * An immutable record of the scan screen's choices. Each value is set once in the constructor and
 * only read afterwards through getters.
 */
package com.cymelia.mobileprint;

/**
 * The scan options as shown on the scan screen: source, sides, resolution, media, colour and orientation.
 */
public class ScanSelection {
    private final String inputSource;
    private final boolean duplex;
    /**
     * Kept as text, unlike ScanRequest's DiscreteResolution. It holds whatever string the caller
     * passed in.
     */
    private final String resolution;
    /**
     * A name held as text, not a MediaSize with dimensions.
     */
    private final String mediaSize;
    private final boolean color;
    private final boolean landscape;

    public ScanSelection(String inputSource, boolean duplex, String resolution, String mediaSize, boolean color, boolean landscape) {
        this.inputSource = inputSource;
        this.duplex = duplex;
        this.resolution = resolution;
        this.mediaSize = mediaSize;
        this.color = color;
        this.landscape = landscape;
    }

    public String getInputSource() {
        return inputSource;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public boolean isColor() {
        return color;
    }

    public boolean isLandscape() {
        return landscape;
    }
}

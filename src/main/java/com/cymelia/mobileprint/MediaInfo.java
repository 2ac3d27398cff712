package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * One media size of a cloud printer, as the cloud lists it: its display name, its value (the
 * media id), the unit it was given in, and its size in inches and millimetres.
 */
public class MediaInfo implements Serializable {
    private final String id;
    private final String displayName;
    private final String value;
    private final int unit;
    private final double maxHeightIn;
    private final double maxWidthIn;
    private final double maxHeightMm;
    private final double maxWidthMm;

    public MediaInfo(String id, String displayName, String value, int unit, double maxHeightIn,
                     double maxWidthIn, double maxHeightMm, double maxWidthMm) {
        this.id = id;
        this.displayName = displayName;
        this.value = value;
        this.unit = unit;
        this.maxHeightIn = maxHeightIn;
        this.maxWidthIn = maxWidthIn;
        this.maxHeightMm = maxHeightMm;
        this.maxWidthMm = maxWidthMm;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getMaxHeightIn() {
        return maxHeightIn;
    }

    public double getMaxWidthIn() {
        return maxWidthIn;
    }
}

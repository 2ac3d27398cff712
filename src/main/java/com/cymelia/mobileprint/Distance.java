package com.cymelia.mobileprint;

import java.util.Locale;

/**
 * A distance to a site or printer, kept in meters.
 */
public class Distance {
    private final float meters;

    public Distance(float meters) {
        this.meters = meters;
    }

    public float getValue() {
        return meters;
    }

    /** Meters below one kilometre, otherwise kilometres with one decimal. */
    public String getDisplayText() {
        return meters < 1000 ? String.format(Locale.getDefault(), "%d m", Math.round(meters))
                : String.format(Locale.getDefault(), "%.1f km", meters / 1000);
    }
}

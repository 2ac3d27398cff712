package com.cymelia.mobileprint;

import java.util.Locale;

/**
 * A distance in meters from the user to a site; shown in kilometers, or in meters below one.
 */
public class Distance {
    private final float meters;

    public Distance(float meters) {
        this.meters = meters;
    }

    public float getValue() {
        return meters;
    }

    public String getDisplayText() {
        if (meters < 1000f) {
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
    }
}

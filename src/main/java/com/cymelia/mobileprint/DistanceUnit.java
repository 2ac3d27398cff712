package com.cymelia.mobileprint;

/**
 * Accepted length units in which distances are represented.
 */

public enum DistanceUnit {
    /**
     *
     * Distance is measured in Miles.
     */
    MILES,
    /**
     * Distance is measured in kilometers.
     */
    KILOMETERS;

}

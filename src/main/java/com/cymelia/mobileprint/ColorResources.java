package com.cymelia.mobileprint;

/**
 * The coach mark's color resources.
 */
public abstract class ColorResources {
    public static final int transparent_grey = R.color.transparent_grey;
    public static final int blue_default = R.color.blue_default;
}

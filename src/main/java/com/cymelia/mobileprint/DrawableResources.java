package com.cymelia.mobileprint;

/**
 * The coach mark's drawable resources.
 */
public abstract class DrawableResources {
    public static final int dot_filled = R.drawable.dot_filled;
    public static final int dot_un_filled = R.drawable.dot_un_filled;
}

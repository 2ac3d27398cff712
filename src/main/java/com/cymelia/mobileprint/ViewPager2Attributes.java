/*
 * Holds a one-entry attribute array for android orientation and that entry's index, 0.
 */
package com.cymelia.mobileprint;

public abstract class ViewPager2Attributes {
    public static int[] ViewPager2 = {android.R.attr.orientation};
    public static int ViewPager2_android_orientation = 0;
}

/*
 * Exposes the four default scroll handle drawable resource IDs, one per edge, as mutable static
 * ints copied from R.drawable.
 */
package com.cymelia.mobileprint;

public abstract class ScrollHandleDrawables {
    public static int default_scroll_handle_bottom = R.drawable.default_scroll_handle_bottom;
    public static int default_scroll_handle_left = R.drawable.default_scroll_handle_left;
    public static int default_scroll_handle_right = R.drawable.default_scroll_handle_right;
    public static int default_scroll_handle_top = R.drawable.default_scroll_handle_top;
}

/*
 * Holds resource identifiers for fast-scroll and item-touch-helper dimensions as public static
 * fields; they are not final, so any code may reassign them.
 */
package com.cymelia.mobileprint;

public abstract class DimensionResourceIds {
    public static int fastscroll_default_thickness = 2131165339;
    public static int fastscroll_margin = 2131165340;
    public static int fastscroll_minimum_range = 2131165341;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165354;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165355;
    public static int item_touch_helper_swipe_escape_velocity = 2131165356;
}

package com.cymelia.mobileprint;

/**
 * The coach mark's layout resources.
 */
public abstract class LayoutResources {
    public static final int coach_mark_view = R.layout.coach_mark_view;
}

/*
 * Each constant copies the R.id value of the same name, so code can refer to these views through
 * one class. The class holds no state.
 */
package com.cymelia.mobileprint;

/**
 * The coach mark's id resources.
 */
public abstract class IdResources {
    public static final int title = R.id.title;
    public static final int description = R.id.description;
    public static final int close = R.id.close;
    public static final int imageViewCoachMark = R.id.imageViewCoachMark;
    public static final int paginationDots = R.id.paginationDots;
    public static final int backWardButton = R.id.backWardButton;
    public static final int forwardButton = R.id.forwardButton;
}

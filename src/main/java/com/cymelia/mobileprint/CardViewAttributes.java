/*
 * Holds named integer constants for card view attributes: background colour, corner radius,
 * elevation, compat padding and content padding. The fields are public static and not final, so
 * any code can read or reassign them.
 */
package com.cymelia.mobileprint;

public abstract class CardViewAttributes {
    public static int cardBackgroundColor = 2130968744;
    public static int cardCornerRadius = 2130968745;
    public static int cardElevation = 2130968746;
    public static int cardMaxElevation = 2130968748;
    public static int cardPreventCornerOverlap = 2130968749;
    public static int cardUseCompatPadding = 2130968750;
    public static int cardViewStyle = 2130968751;
    public static int contentPadding = 2130968914;
    public static int contentPaddingBottom = 2130968915;
    public static int contentPaddingLeft = 2130968917;
    public static int contentPaddingRight = 2130968918;
    public static int contentPaddingTop = 2130968920;
}

package com.cymelia.mobileprint;

import androidx.core.content.ContextCompat;

/**
 * The app's name for androidx ContextCompat: callers use its static colour, drawable and
 * permission look-ups (getColor, getColorStateList, getDrawable, checkSelfPermission).
 */
public class ResourceHelper extends ContextCompat {
}

/*
 * Builds a platform WindowInsetsAnimation.Bounds from lower-bound and upper-bound insets, which
 * needs API level 30 or higher.
 */
package com.cymelia.mobileprint;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public abstract class InsetsBounds {
    public static android.view.WindowInsetsAnimation.Bounds createBounds(Insets insets, Insets insets2) {
        return new android.view.WindowInsetsAnimation.Bounds(insets, insets2);
    }
}

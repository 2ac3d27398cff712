/*
 * Declares reading and writing a button tint ColorStateList and setting its PorterDuff tint mode.
 */
package com.cymelia.mobileprint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface SupportButtonTint {
    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintList(ColorStateList colorStateList);

    void setSupportButtonTintMode(PorterDuff.Mode mode);
}

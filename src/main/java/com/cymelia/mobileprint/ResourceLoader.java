package com.cymelia.mobileprint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

/**
 * Static helpers that load a color state list through ContextCompat and a drawable through the
 * shared appcompat ResourceManagerInternal, each selected by resource id.
 */
public abstract class ResourceLoader {
    /**
     * Result comes straight from ContextCompat.
     */
    public static ColorStateList loadColorStateList(Context ctx, int i) {
        return ContextCompat.getColorStateList(ctx, i);
    }

    public static Drawable loadDrawable(Context ctx, int i) {
        return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(ctx, i);
    }
}

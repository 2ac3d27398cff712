package com.cymelia.mobileprint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public abstract class ResourceLoader {
    /**
     * Result comes straight from ResourceHelper.
     */
    public static ColorStateList loadColorStateList(Context ctx, int i) {
        return ResourceHelper.getColorStateList(ctx, i);
    }

    /**
     * Fetches the shared appcompat resource manager on every call.
     */
    public static Drawable loadDrawable(Context ctx, int i) {
        return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(ctx, i);
    }
}

/*
 * One entry point for setting a view's tooltip text, choosing the implementation at run time.
 */
package com.cymelia.mobileprint;

import android.os.Build;
import android.view.View;

public abstract class TooltipCompat {
    public static void setTooltip(View view, CharSequence charSequence) {
        // View.setTooltipText exists only from API 26; older versions go through appcompat's TooltipCompat.
        if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setTooltipText(view, charSequence);
        } else {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, charSequence);
        }
    }

    /**
     * This class is reached only after the version check passes, so View.setTooltipText is never
     * called below API 26.
     */
    abstract static class Api26Impl {
        static void setTooltipText(View view, CharSequence charSequence) {
            view.setTooltipText(charSequence);
        }
    }
}

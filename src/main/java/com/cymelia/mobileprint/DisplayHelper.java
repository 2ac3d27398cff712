/*
 * Reads screen and action bar values from the Context given to from(), and each method queries
 * that Context again on every call. It provides a target-SDK check, half the screen width, a
 * screen size class from 2 to 5, and action bar dimensions taken from appcompat resources.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class DisplayHelper {

    private Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    public static DisplayHelper from(Context context) {
        return new DisplayHelper(context);
    }

    public boolean isLegacyTargetSdk() {
        // True only for apps that target an SDK level below 14.
        return context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        // Integer division rounds down, so 1081 pixels gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public int getScreenSizeClass() {
        int i;
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;
        // Checks run from the largest class down and the first match wins. A screen 600 dp wide
        // with smallest width 600 misses this branch because both tests are strict, so it lands in
        // 4. A width of 411 dp gives 3, and 320 dp gives 2.
        if (config.smallestScreenWidthDp > 600 || widthDp > 600 || ((widthDp > 960 && heightDp > 720) || (widthDp > 720 && heightDp > 960))) {
            i = 5;
        } else if (widthDp >= 500 || ((widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640))) {
            i = 4;
        } else if (widthDp >= 360) {
            i = 3;
        } else {
            i = 2;
        }
        return i;
    }

    public int getStackedTabMaxWidth() {
        Context context2 = this.context;
        return context2.getResources().
                getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        // Reads the height from the actionBarStyle theme attribute, defaulting to 0 when it is
        // unset.
        TypedArray a = context.obtainStyledAttributes(null,
                R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources resources = context.getResources();
        // Without embedded tabs the height is capped at the stacked maximum: a height of 64 px
        // with a cap of 48 px gives 48. With embedded tabs the height is returned as read.
        int maxHeight = !shouldEmbedTabs()
                ? Math.min(height,
                resources.getDimensionPixelSize(
                        R.dimen.abc_action_bar_stacked_max_height))
                : height;
        // Must come after the last read from the array, because a recycled TypedArray may not be
        // used again.
        a.recycle();
        return maxHeight;
    }

    public boolean shouldEmbedTabs() {
        Context context2 = this.context;
        return context2.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public boolean isSupported() {
        return true;
    }
}

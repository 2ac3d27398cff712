/*
 * Stateless pixel helpers reached through INSTANCE. dp conversion uses the system density, screen
 * sizes come from the activity's default display, and view positions come from
 * getLocationOnScreen. isInTopHalf and isInLeftHalf combine these to tell which half of the screen
 * a view's centre is in.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and on-screen view positions, in pixels, for placing coach marks.
 */
public final class DisplayUtils {

    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public int dpToPx(int dp) {
        // Uses the system resources' density, not the activity's, rounded to the nearest pixel.
        // For example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public int getScreenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of the window's visible frame, in screen pixels, stands in as the status
        // bar height.
        return frame.top;
    }

    /**
     * By the view's centre.
     */
    public boolean isInTopHalf(Activity activity, View view) {
        // Integer halves are used. A view at y 900 that is 200 high, on a 2000 px screen, has its
        // centre at 1000, which is not below 1000, so it counts as the bottom half.
        return getScreenY(view) + view.getHeight() / 2 < getScreenHeight(activity) / 2;
    }

    public boolean isInLeftHalf(Activity activity, View view) {
        return getScreenX(view) + view.getWidth() / 2 < getScreenWidth(activity) / 2;
    }

    private DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

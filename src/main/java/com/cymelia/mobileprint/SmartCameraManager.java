package com.cymelia.mobileprint;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Screen geometry for the smart scanner's viewfinder. The CameraX preview itself is run by
 * ScannerFragment.
 */
public class SmartCameraManager {
    private Point screenSize = null;
    private Rect framingRect = null;

    public void initialize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        screenSize = size;
        framingRect = null;
    }

    /**
     * A centered rectangle half the screen's width and height; null until initialize has
     * measured the screen.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenSize != null) {
            int width = screenSize.x / 2;
            int height = screenSize.y / 2;
            int left = (screenSize.x - width) / 2;
            int top = (screenSize.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }
}

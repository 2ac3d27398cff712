package com.cymelia.mobileprint;

import android.graphics.Rect;

/**
 * Notifies a listener of an updated rect.
 */
public interface RectListener {

    /**
     * @param rect The new rect.
     */
    void onRectUpdated(Rect rect);
}

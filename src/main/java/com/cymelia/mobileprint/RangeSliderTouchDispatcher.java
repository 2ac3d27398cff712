/*
 * Forwards start and stop touch events to a RangeSlider listener after casting the untyped source.
 * A source that is not a RangeSlider throws ClassCastException.
 */
package com.cymelia.mobileprint;

import com.google.android.material.slider.RangeSlider;

public abstract class RangeSliderTouchDispatcher {
    public static void dispatchStartTouch(RangeSlider.OnSliderTouchListener listener, Object obj) {
        listener.onStartTrackingTouch((RangeSlider) obj);
    }

    public static void dispatchStopTouch(RangeSlider.OnSliderTouchListener listener, Object obj) {
        listener.onStopTrackingTouch((RangeSlider) obj);
    }
}

/*
 * Interpolator that maps inputs strictly between 0 and 1 linearly across equally spaced sample
 * values, clamping inputs at or beyond the ends to 0 and 1.
 */
package com.cymelia.mobileprint;

import android.view.animation.Interpolator;

abstract class  PiecewiseInterpolator implements  Interpolator {
    private final  float[] values;
    private final float step;

    protected  PiecewiseInterpolator( float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public  float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        // Picks the segment index, capped at the last segment; e.g. with 5 values the step is
        // 0.25, and f = 0.6 gives index 2 and fraction (0.6 - 0.5) / 0.25 = 0.4 between values[2]
        // and values[3].
        int min = Math.min((int) (((float) (this.values.length - 1)) * f), this.values.length - 2);
        return this.values[min] + ((this.values[min + 1] - this.values[min]) * ((f - (((float) min) * this.step)) / this.step));
    }
}

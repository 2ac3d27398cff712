package com.cymelia.mobileprint;

import android.view.animation.Interpolator;

/**
 * Interpolator base class that also requires subclasses to report a current progress value.
 */
public abstract class ProgressInterpolator implements Interpolator {

    public abstract float progressValue();
}

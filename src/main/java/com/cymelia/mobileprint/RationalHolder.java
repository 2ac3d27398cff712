/*
 * Abstract base storing one Rational, given at construction or later through the protected setter.
 * The no-argument constructor stores null.
 */
package com.cymelia.mobileprint;

import android.util.Rational;

public abstract class RationalHolder {

    private Rational rational;

    protected void setRational(Rational rational) {
        this.rational = rational;
    }

    public RationalHolder() {
        this(null);
    }

    public RationalHolder(Rational aspectRatio) {
        rational = aspectRatio;
    }

}

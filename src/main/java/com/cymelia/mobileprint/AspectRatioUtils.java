/*
 * Tests whether a pixel size matches an aspect ratio, allowing for sizes padded up to multiples of
 * 16. It also orders candidate ratios by how well they cover a target ratio. matchesAspectRatio
 * uses SizeDefaults.DEFAULT_MIN_SIZE as the area floor. An exact ratio passes at once; otherwise
 * the alignment test runs through fitsMultipleOf16 and isWithinTolerance. AspectRatioComparator
 * turns ratios into rectangles sized against a fallback ratio and compares them by containment,
 * area and overlap.
 */
package com.cymelia.mobileprint;

import android.graphics.RectF;
import android.util.Rational;
import android.util.Size;

import java.util.Comparator;

public abstract class AspectRatioUtils {
    public static final Rational FOUR_BY_THREE = new Rational(4, 3);
    public static final Rational THREE_BY_FOUR = new Rational(3, 4);
    public static final Rational SIXTEEN_BY_NINE = new Rational(16, 9);
    public static final Rational NINE_BY_SIXTEEN = new Rational(9, 16);

    public static boolean matchesAspectRatio(Size size, Rational rational) {
        return matchesAspectRatioAboveMinimum(size, rational, SizeDefaults.DEFAULT_MIN_SIZE);
    }

    /**
     * An exact match returns true before the area check, so an exact ratio passes even when it is
     * smaller than size2. Rational.equals compares reduced forms, so 1920x1080 equals 16:9. Any
     * other size whose SizeDefaults.area is below that of size2 is rejected before the alignment
     * test.
     */
    public static boolean matchesAspectRatioAboveMinimum(Size size, Rational rational, Size size2) {
        if (rational == null) {
            return false;
        }
        if (rational.equals(new Rational(size.getWidth(), size.getHeight()))) {
            return true;
        }
        if (SizeDefaults.area(size) < SizeDefaults.area(size2)) {
            return false;
        }
        return fitsMultipleOf16(size, rational);
    }

    /**
     * Checks whether the size fits the ratio once one side's padding to a multiple of 16 is
     * allowed for. rational2 is the inverse ratio, used when height is the aligned side. Example
     * with 16:9 and 1920x1088: both sides divide by 16, so the height less 16 is 1072. 1072*16/9
     * is about 1905.8, which lies inside (1904, 1936), so the result is true. If neither side
     * divides by 16, the size is rejected.
     */
    private static boolean fitsMultipleOf16(Size size, Rational rational) {
        int height = size.getHeight();
        int width = size.getWidth();
        Rational rational2 = new Rational(rational.getDenominator(), rational.getNumerator());
        if (width % 16 == 0 && height % 16 == 0) {
            // Either dimension may carry up to 16 pixels of alignment padding
            if (!isWithinTolerance(Math.max(0, height - 16), width, rational)) {
                if (!isWithinTolerance(Math.max(0, width - 16), height, rational2)) {
                    return false;
                }
            }
            return true;
        } else if (width % 16 == 0) {
            return isWithinTolerance(height, width, rational);
        } else {
            if (height % 16 == 0) {
                return isWithinTolerance(width, height, rational2);
            }
            return false;
        }
    }

    /**
     * Returns whether i scaled by the ratio lies strictly inside (max(0, i2-16), i2+16). Every
     * caller passes an i2 that is a multiple of 16, so the precondition holds; if it were broken
     * it would throw IllegalArgumentException.
     */
    private static boolean isWithinTolerance(int i, int i2, Rational rational) {
        androidx.core.util.Preconditions.checkArgument(i2 % 16 == 0);
        double numerator = ((double) (i * rational.getNumerator())) / ((double) rational.getDenominator());
        return numerator > ((double) Math.max(0, i2 - 16)) && numerator < ((double) (i2 + 16));
    }

    /**
     * Sorts ratios whose rectangles cover the target rectangle first, smallest area first. The
     * rest follow in order of decreasing overlap with the target.
     */
    public static final class AspectRatioComparator implements Comparator<Rational> {
        private final Rational fallbackRatio;

        private final Rational targetRatio;

        private final RectF targetRect;

        public AspectRatioComparator(Rational rational, Rational rational2) {
            this.targetRatio = rational;
            // A null fallback defaults to 4:3. It must be set before toRect runs below, because
            // toRect reads fallbackRatio.
            if (rational2 == null) {
                rational2 = FOUR_BY_THREE;
            }
            this.fallbackRatio = rational2;
            this.targetRect = toRect(rational);
        }

        private float area(RectF rectF) {
            return rectF.width() * rectF.height();
        }

        /**
         * Every rectangle starts at the origin, so the overlap is the smaller width times the
         * smaller height.
         */
        private float overlapArea(RectF rectF, RectF rectF2) {
            return (rectF.width() < rectF2.width() ? rectF.width() : rectF2.width()) * (rectF.height() < rectF2.height() ? rectF.height() : rectF2.height());
        }

        /**
         * Sizes a rectangle for the ratio so that it shares one side with the fallback rectangle.
         * With a 4:3 fallback, 16:9 is wider, so the width stays 4 and the height is 4*9/16 =
         * 2.25. 3:4 is narrower, so the height stays 3 and the width is 3*3/4 = 2.25.
         */
        private RectF toRect(Rational rational) {
            if (rational.floatValue() == this.fallbackRatio.floatValue()) {
                return new RectF(0.0f, 0.0f, this.fallbackRatio.getNumerator(), this.fallbackRatio.getDenominator());
            } else if (rational.floatValue() > this.fallbackRatio.floatValue()) {
                return new RectF(0.0f, 0.0f, this.fallbackRatio.getNumerator(), (((float) this.fallbackRatio.getNumerator()) * ((float) rational.getDenominator())) / ((float) rational.getNumerator()));
            } else {
                return new RectF(0.0f, 0.0f, (((float) this.fallbackRatio.getDenominator()) * ((float) rational.getNumerator())) / ((float) rational.getDenominator()), this.fallbackRatio.getDenominator());
            }
        }

        private boolean containsRect(RectF rectF, RectF rectF2) {
            return rectF.width() >= rectF2.width() && rectF.height() >= rectF2.height();
        }

        /**
         * Example with target 16:9 and fallback 4:3, which gives a 4 by 2.25 target rectangle. 4:3
         * maps to 4 by 3, which contains the target; 3:4 maps to 2.25 by 3, which does not. So 4:3
         * sorts first and the result is -1. When neither rectangle contains the target, the sign
         * is negated so that the larger overlap sorts first.
         */
        public int compareRatios(Rational rational, Rational rational2) {
            if (rational.equals(rational2))
                return 0;

            RectF rect = toRect(rational);
            RectF rect2 = toRect(rational2);
            boolean containsRect = containsRect(rect, this.targetRect);
            boolean containsRect2 = containsRect(rect2, this.targetRect);
            if (containsRect && containsRect2)
                return (int) Math.signum(area(rect) - area(rect2));
            else if (containsRect)
                return -1;
            else if (containsRect2)
                return 1;
            else
                return -((int) Math.signum(overlapArea(rect, this.targetRect) - overlapArea(rect2, this.targetRect)));
        }

        @Override
        public int compare(Rational rational, Rational rational2) {
            return compareRatios(rational, rational2);
        }
    }
}

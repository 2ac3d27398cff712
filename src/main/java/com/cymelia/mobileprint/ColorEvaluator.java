/*
 * Interpolates between two packed ARGB colors for property animations, blending on linearized
 * channels. Each red, green and blue byte is scaled to 0..1 and raised to the power 2.2, mixed
 * linearly by the fraction, then raised to 1/2.2 and scaled back, while alpha is mixed directly.
 * One shared instance is exposed through getInstance.
 */
package com.cymelia.mobileprint;

import android.animation.TypeEvaluator;

public class ColorEvaluator implements TypeEvaluator {
    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(final float fracComplete, final Object objStartColor, final Object objEndColor) {
        // Both endpoints must be Integer ARGB values; any other type fails this cast.
        final int startColor = (Integer) objStartColor;
        final float startA = ((startColor >> 24) & 0xff) / 255.0f;
        final float startR = (float) Math.pow(((startColor >> 16) & 0xff) / 255.0f, 2.2);
        final float startG = (float) Math.pow(((startColor >> 8) & 0xff) / 255.0f, 2.2);
        final float startB = (float) Math.pow((startColor & 0xff) / 255.0f, 2.2);
        final int endColor = (Integer) objEndColor;
        final float endA = ((endColor >> 24) & 0xff) / 255.0f;
        final float endR = (float) Math.pow(((endColor >> 16) & 0xff) / 255.0f, 2.2);
        final float endG = (float) Math.pow(((endColor >> 8) & 0xff) / 255.0f, 2.2);
        final float endB = (float) Math.pow((endColor & 0xff) / 255.0f, 2.2);

        final float a = startA + fracComplete * (endA - startA);
        // Example: halfway from black to white mixes to 0.5 linear, which maps back to about 0.73
        // times 255, roughly 186 rather than 128.
        final float r = (float) Math.pow(startR + fracComplete * (endR - startR), 1.0 / 2.2) * 255.0f;
        final float g = (float) Math.pow(startG + fracComplete * (endG - startG), 1.0 / 2.2) * 255.0f;
        final float b = (float) Math.pow(startB + fracComplete * (endB - startB), 1.0 / 2.2) * 255.0f;

        // Each rounded channel is shifted back into its own byte of the packed ARGB int.
        return (Math.round(a * 255.0f) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }
}

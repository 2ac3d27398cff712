/*
 * Function adapter that maps a DynamicScheme to the result of highestSurface on the stored
 * MaterialDynamicColors, for use wherever a Function is expected.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * Maps a DynamicScheme to its highest surface color.
 */
public final class SurfaceMapper implements Function {
    public final MaterialDynamicColors colors;

    public SurfaceMapper(final MaterialDynamicColors colors) {
        this.colors = colors;
    }

    /**
     * andThen applies this mapper first and compose applies the given function first, through the
     * library's default helpers.
     */
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object obj) {
        // An argument that is not a DynamicScheme throws ClassCastException here.
        DynamicScheme scheme = (DynamicScheme) obj;
        return this.colors.highestSurface(scheme);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

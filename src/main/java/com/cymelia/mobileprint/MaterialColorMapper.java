/*
 * Adapts a MaterialDynamicColors instance to a raw java.util.function.Function applied to
 * DynamicScheme values; apply casts its argument, so anything else throws ClassCastException.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * Applies MaterialDynamicColors.i0 to a DynamicScheme.
 */
public final class MaterialColorMapper implements Function {

    public final MaterialDynamicColors colors;

    public MaterialColorMapper(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    /**
     * andThen and compose reuse the shared defaults in Function$_CC.
     */
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object dynamicScheme) {
        return MaterialDynamicColors.i0(colors, (DynamicScheme) dynamicScheme);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

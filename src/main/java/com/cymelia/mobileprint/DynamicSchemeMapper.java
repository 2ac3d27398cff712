/*
 * Function adapter that turns a DynamicScheme into whatever MaterialDynamicColors.A0 yields for
 * the stored colors instance, so it can be passed wherever a java.util.function.Function is
 * required.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * Function that passes a DynamicScheme to MaterialDynamicColors.
 */
public final class DynamicSchemeMapper implements Function {
    public final MaterialDynamicColors colors;

    /**
     * Constructs mapper with MaterialDynamicColors instance.
     */
    public DynamicSchemeMapper(final MaterialDynamicColors colors) {
        this.colors = colors;
    }

    public Function andThen(Function function) {
        // andThen and compose forward to the library's default Function helpers: andThen runs this
        // mapper first, while compose runs the given function first.
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object paramObject) {
        // An argument that is not a DynamicScheme fails the cast with ClassCastException before A0
        // is called.
        return MaterialDynamicColors.A0(this.colors, (DynamicScheme) paramObject);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

/*
 * Adapts MaterialDynamicColors to java.util.function.Function so that a DynamicScheme can be
 * mapped through MaterialDynamicColors.V0 using the held colors. andThen and compose delegate to
 * the desugaring library's default implementations.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicColorMapper implements Function {
    public final MaterialDynamicColors colors;

    public DynamicColorMapper(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // Any argument that is not a DynamicScheme fails here with a ClassCastException.
        return MaterialDynamicColors.V0(this.colors, (DynamicScheme) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

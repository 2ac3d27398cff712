/*
 * Wraps a MaterialDynamicColors instance as a java.util.function.Function over DynamicScheme
 * values; apply passes the held instance and its argument to MaterialDynamicColors.Q and returns
 * that result.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SchemeFunction implements Function {
    public final MaterialDynamicColors colors;

    public SchemeFunction(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    @Override
    public Function andThen(Function function) {
        // Composition reuses the default helpers in Function$_CC.
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // A non-DynamicScheme argument throws ClassCastException.
        return MaterialDynamicColors.Q(this.colors, (DynamicScheme) obj);
    }

    @Override
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

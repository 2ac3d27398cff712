/*
 * Wraps a MaterialDynamicColors instance as a Function whose apply passes that instance and a
 * DynamicScheme to MaterialDynamicColors.S; andThen and compose defer to the Function$_CC helper
 * for the standard chaining.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicSchemeFunction implements Function {
    public final MaterialDynamicColors colors;

    public DynamicSchemeFunction(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    public Function andThen(Function after) {
        return Function$_CC.$default$andThen(this, after);
    }

    @Override // java.util.function.Function
    public final Object apply(Object scheme) {
        return MaterialDynamicColors.S(this.colors, (DynamicScheme) scheme);
    }

    public Function compose(Function before) {
        return Function$_CC.$default$compose(this, before);
    }
}

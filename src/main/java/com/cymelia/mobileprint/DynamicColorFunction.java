/*
 * Adapts a MaterialDynamicColors instance to java.util.function.Function. apply casts its argument
 * to DynamicScheme, so any other type throws ClassCastException, and hands it with the held colors
 * to MaterialDynamicColors.o. andThen and compose delegate to the j$ Function$_CC default helpers.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {

    public final MaterialDynamicColors colors;

    public DynamicColorFunction(MaterialDynamicColors materialDynamicColors) {
        this.colors = materialDynamicColors;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public Object apply(Object obj) {
        return MaterialDynamicColors.o(this.colors, (DynamicScheme) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

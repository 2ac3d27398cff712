/*
 * Adapts MaterialDynamicColors into a Function. apply casts its argument to DynamicScheme, which
 * throws ClassCastException for any other type. It returns the result of MaterialDynamicColors.Z0
 * called with the stored colors and that scheme. andThen and compose delegate to the Function$_CC
 * default helpers.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicSchemeFunction4 implements Function {

    public final MaterialDynamicColors colors;

    public DynamicSchemeFunction4(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    @Override
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }


    @Override
    public final Object apply(Object obj) {
        return MaterialDynamicColors.Z0(this.colors, (DynamicScheme) obj);
    }

    @Override
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

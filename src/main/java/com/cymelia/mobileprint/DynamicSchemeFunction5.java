/*
 * Adapts MaterialDynamicColors.A1 to java.util.function.Function. apply passes the
 * MaterialDynamicColors held since construction and its own argument to that static method, while
 * andThen and compose delegate to the default implementations in Function$_CC.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicSchemeFunction5 implements Function {
    public final MaterialDynamicColors colors;

    public DynamicSchemeFunction5(MaterialDynamicColors materialDynamicColors) {
        this.colors = materialDynamicColors;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object dynamicScheme) {
        // An argument that is not a DynamicScheme throws ClassCastException here.
        return MaterialDynamicColors.A1(this.colors, (DynamicScheme) dynamicScheme);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

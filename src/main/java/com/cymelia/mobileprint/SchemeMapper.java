/*
 * Wraps MaterialDynamicColors as a java.util.function.Function that maps a DynamicScheme to the
 * value MaterialDynamicColors.s0 returns for the held instance. andThen and compose delegate to
 * the j$ library's Function$_CC helpers.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SchemeMapper implements Function {
    public final MaterialDynamicColors materialDynamicColors;

    public SchemeMapper(MaterialDynamicColors materialDynamicColors) {
        this.materialDynamicColors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // The argument must be a DynamicScheme; any other type throws ClassCastException.
        return MaterialDynamicColors.s0(this.materialDynamicColors, (DynamicScheme) obj);
    }

    @Override // java.util.function.Function
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

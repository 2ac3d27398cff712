/*
 * Function wrapper that applies MaterialDynamicColors.f to the held colors object and the
 * DynamicScheme passed in. andThen and compose are delegated to the default implementations in
 * Function$_CC.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class fd1 implements Function {
    public final MaterialDynamicColors a;

    public fd1(MaterialDynamicColors dynamicColors) {
        this.a = dynamicColors;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a DynamicScheme makes the cast throw ClassCastException.
        return MaterialDynamicColors.f(this.a, (DynamicScheme) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

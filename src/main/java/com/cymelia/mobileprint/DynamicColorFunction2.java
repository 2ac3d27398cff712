/*
 * A Function that turns a DynamicScheme into a result by calling MaterialDynamicColors.B0 with the
 * MaterialDynamicColors instance captured at construction. Its andThen and compose chaining go
 * through the Function$_CC default helpers.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicColorFunction2 implements Function {
    public final MaterialDynamicColors colors;

    public DynamicColorFunction2(MaterialDynamicColors materialDynamicColors) {
        this.colors = materialDynamicColors;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object dynamicScheme) {
        // Any argument that is not a DynamicScheme fails the cast with ClassCastException before
        // B0 is reached.
        return MaterialDynamicColors.B0(this.colors, (DynamicScheme) dynamicScheme);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

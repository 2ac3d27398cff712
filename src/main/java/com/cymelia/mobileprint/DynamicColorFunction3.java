/*
 * Adapts a MaterialDynamicColors instance to java.util.function.Function. apply casts its argument
 * to DynamicScheme and passes both the instance and the scheme to MaterialDynamicColors.J. andThen
 * and compose reuse the default composition logic from the j$ helper class Function$_CC.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class DynamicColorFunction3 implements Function {
    public final MaterialDynamicColors materialColors;

    public DynamicColorFunction3(MaterialDynamicColors materialDynamicColors) {
        this.materialColors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return MaterialDynamicColors.J(this.materialColors, (DynamicScheme) obj);
    }

    @Override // java.util.function.Function
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}

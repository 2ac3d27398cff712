/*
 * Adapts a MaterialDynamicColors instance to java.util.function.Function. apply casts its argument
 * to DynamicScheme and returns MaterialDynamicColors.K1 applied to the stored colors and that
 * scheme; any other argument type throws ClassCastException.
 */
package com.cymelia.mobileprint;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicSchemeFunction2 implements Function {
    public final MaterialDynamicColors colors;

    public DynamicSchemeFunction2(MaterialDynamicColors colors) {
        this.colors = colors;
    }

    @Override
    public final Object apply(Object dynamicScheme) {
        return MaterialDynamicColors.K1(this.colors, (DynamicScheme)dynamicScheme);
    }
}

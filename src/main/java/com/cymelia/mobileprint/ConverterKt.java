/*
 * Two static factories wrap a converter in a Flow: one builds a BufferedFlow with fixed extra
 * arguments, the other an InvokeWrapper.
 */
package com.cymelia.mobileprint;

import kotlinx.coroutines.flow.Flow;

abstract class ConverterKt {
    public static final Flow createSimple(BinaryFunction converter) {
        return new BufferedFlow(converter, null, 0, null, 14, null);

    }

    public static final Flow createDelegating(BinaryFunction converter) {
        return new InvokeWrapper(converter);
    }
}

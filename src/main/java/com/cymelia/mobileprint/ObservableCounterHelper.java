/*
 * Provides an attachCounter hook that accepts a counter and does nothing.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.metrics.ObservableLongCounter;

public abstract class ObservableCounterHelper {

    public static void attachCounter(ObservableLongCounter observableLongCounter) {
        // No-op.
    }
}

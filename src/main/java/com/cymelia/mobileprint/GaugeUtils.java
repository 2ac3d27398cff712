/*
 * Offers a static gauge registration hook whose only method accepts the gauge and does nothing
 * with it.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.metrics.ObservableDoubleGauge;

public abstract class GaugeUtils {

    public static void registerGauge(final ObservableDoubleGauge observableDoubleGauge) {
        // No-op.
    }
}

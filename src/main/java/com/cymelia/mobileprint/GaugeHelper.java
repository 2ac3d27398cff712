/*
 * Provides a static retain method whose body does nothing with the gauge.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.metrics.ObservableLongGauge;

public abstract class GaugeHelper {
    public static void retain(ObservableLongGauge observableLongGauge) {
    }
}

/*
 * Abstract holder for a static register method that takes an OpenTelemetry observable up-down
 * counter.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.metrics.ObservableDoubleUpDownCounter;

public abstract class CounterUtil {
    public static void register(ObservableDoubleUpDownCounter c){
    }
}

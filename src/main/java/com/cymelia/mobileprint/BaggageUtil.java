/*
 * Adds a key and value with empty metadata to an OpenTelemetry BaggageBuilder and returns the
 * builder for chaining.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.baggage.BaggageBuilder;
import io.opentelemetry.api.baggage.BaggageEntryMetadata;

public abstract class BaggageUtil {
    public static BaggageBuilder putBaggage(BaggageBuilder builder, String key, String value) {
        return builder.put(key, value, BaggageEntryMetadata.empty());
    }
}

/*
 * Static helpers that apply optional attributes and an optional start time to an OpenTelemetry
 * SpanBuilder. Each helper returns or mutates the same builder, so calls can be chained.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.trace.SpanBuilder;

import j$.time.Instant;

import java.util.concurrent.TimeUnit;

public abstract class OpenTelemetrySpanUtils {

    public static SpanBuilder addAttributes(SpanBuilder builder, Attributes attributes) {
        if (attributes != null && !attributes.isEmpty()) {
            attributes.forEach((attributeKey, o) -> setAttribute(builder, attributeKey, o));
        }

        return builder;
    }

    public static SpanBuilder setStartTime(SpanBuilder builder, Instant startTime) {
        // The epoch time in nanoseconds is seconds times one billion plus the nano part, so 2
        // seconds and 500 nanos give 2000000500. A null start time leaves the builder unchanged.
        return startTime == null ? builder : builder.setStartTimestamp(TimeUnit.SECONDS.toNanos(startTime.getEpochSecond()) + startTime.getNano(), TimeUnit.NANOSECONDS);
    }

    public static void setAttribute(SpanBuilder builder, AttributeKey locationHeader, Object location) {
        builder.setAttribute(locationHeader, location);
    }
}

/*
 * Adapts a shared StringBuilder into a BiConsumer, so that each baggage key and entry it is given
 * is handed, along with that builder, to W3CBaggagePropagator.a.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.baggage.BaggageEntry;
import io.opentelemetry.api.baggage.propagation.W3CBaggagePropagator;

import j$.util.function.BiConsumer$_CC;

import java.util.function.BiConsumer;

public final class BaggageAppender implements BiConsumer {
    public final StringBuilder builder;

    public BaggageAppender(StringBuilder stringBuilder) {
        this.builder = stringBuilder;
    }

    @Override
    public final void accept(Object key, Object baggageEntry) {
        // The casts throw ClassCastException unless the key is a String and the value is a
        // BaggageEntry.
        W3CBaggagePropagator.a(this.builder, (String) key, (io.opentelemetry.api.baggage.BaggageEntry) baggageEntry);
    }

    public BiConsumer andThen(BiConsumer consumer) {
        return BiConsumer$_CC.$default$andThen(this, consumer);
    }
}

/*
 * Adapts a StringBuilder to a BiConsumer, so each accepted key and value pair is written into it
 * by W3CTraceContextEncoding.a.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.trace.propagation.internal.W3CTraceContextEncoding;

import j$.util.function.BiConsumer$_CC;

import java.util.function.BiConsumer;

public final class TraceContextAppender implements BiConsumer {
    public final StringBuilder builder;

    public TraceContextAppender(StringBuilder builder) {
        this.builder = builder;
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Both arguments are cast to String, so any other type fails with a ClassCastException.
        // The same builder receives every pair.
        W3CTraceContextEncoding.a(this.builder, (String) obj, (String) obj2);
    }
}

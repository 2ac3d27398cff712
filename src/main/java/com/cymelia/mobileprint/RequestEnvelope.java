package com.cymelia.mobileprint;

/**
 * A value passed downstream together with a kind code.
 */
final class RequestEnvelope {
    final Object value;
    final int kind;

    RequestEnvelope(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}

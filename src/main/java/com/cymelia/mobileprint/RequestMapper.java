package com.cymelia.mobileprint;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A Function that passes each incoming request downstream. The request is wrapped in a
 * RequestWrapper, then in a RequestEnvelope with the value 1, and the envelope goes to the
 * downstream consumer.
 */
public class RequestMapper implements Function {
    private Consumer downstream;

    RequestMapper(Consumer downstream) {
        this.downstream = downstream;
    }

    public MappedRequest mapRequest(MappedRequest request) {
        downstream.accept(new RequestEnvelope(new RequestWrapper(request), 1));
        throw null;
    }

    @Override
    public Object apply(Object o) {
        return mapRequest((MappedRequest) o);
    }
}

package com.cymelia.mobileprint;

public class RequestMapper implements RequestFunction {
    private RequestSink downstream;

    RequestMapper(RequestSink downstream) {
    }

    public MappedRequest mapRequest(MappedRequest request) {
        downstream.accept(new RequestEnvelope(new RequestWrapper(request), 1));
        throw null;
    }

    /**
     * The input must be a MappedRequest; other types throw ClassCastException.
     */
    @Override
    public Object apply(Object o) {
        return mapRequest((MappedRequest) o);
    }
}

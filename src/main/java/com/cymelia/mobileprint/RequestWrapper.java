package com.cymelia.mobileprint;

/**
 * Holds the request that RequestMapper passes downstream.
 */
final class RequestWrapper {
    final MappedRequest request;

    RequestWrapper(MappedRequest request) {
        this.request = request;
    }
}

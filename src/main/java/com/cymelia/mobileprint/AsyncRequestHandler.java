/*
 * Contract for handling a request with a given function and callback, and for creating new request
 * objects.
 */
package com.cymelia.mobileprint;

public interface AsyncRequestHandler {

    Object handle(BinaryFunction handler, mv callback);

    rg0 createRequest();
}

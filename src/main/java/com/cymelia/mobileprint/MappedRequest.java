package com.cymelia.mobileprint;

/**
 * A request that RequestMapper maps.
 */
public class MappedRequest {
}

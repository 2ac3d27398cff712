package com.cymelia.mobileprint;

/**
 * The type TransportBase implements; it names no methods.
 */
interface Transport {
}

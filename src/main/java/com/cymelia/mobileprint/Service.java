package com.cymelia.mobileprint;

/**
 * A service that a ServiceRegistry holds and hands out by key.
 */
interface Service {
}

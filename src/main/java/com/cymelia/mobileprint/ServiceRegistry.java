package com.cymelia.mobileprint;

/**
 * Abstraction of returning services.
 */
interface ServiceRegistry {

    /**
     * Returns true if we have already put a service instance in this
     * registry.
     *
     * @param key   the key associated with the Service to look up
     *              and return.
     * @return true if we can resolve, false otherwise
     */
    boolean hasService(Class key);

    /**
     * Get a service from this registry associated with the specified key.
     *
     * @param key       the key associated with the Service to look up
     *                  and return.
     * @param <T>       the type of the service
     * @return the resolved service
     */
    <T extends Service> T getService(Class key);
}

package com.cymelia.mobileprint;

/**
 * Makes the registry ExtensionRegistryLite.getInstance hands out. No full registry class is on
 * the class path, so it is the empty lite registry.
 */
final class ExtensionRegistryFactory {
    static ExtensionRegistryLite create() {
        return ExtensionRegistryLite.EMPTY;
    }
}

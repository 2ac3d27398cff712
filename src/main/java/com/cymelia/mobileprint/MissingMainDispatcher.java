package com.cymelia.mobileprint;

/**
 * Stands for a main-thread dispatcher that could not be had.
 */
final class MissingMainDispatcher extends MainDispatcher {
    @Override
    public MainDispatcher getActualDispatcher() {
        return this;
    }
}

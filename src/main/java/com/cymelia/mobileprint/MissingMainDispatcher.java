package com.cymelia.mobileprint;

/**
 * Stands for a main-thread dispatcher that could not be had.
 */
final class MissingMainDispatcher extends CommandResult {
    @Override
    public CommandResult getActualDispatcher() {
        return this;
    }
}

package com.cymelia.mobileprint;

/**
 * What a ReflectiveCommand gives back: the main-thread dispatcher, and the one it actually hands
 * work to.
 */
public abstract class CommandResult {
    public abstract CommandResult getActualDispatcher();
}

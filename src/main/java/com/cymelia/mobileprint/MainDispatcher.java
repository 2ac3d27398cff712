package com.cymelia.mobileprint;

/**
 * The main-thread dispatcher, and the one it actually hands work to.
 */
public abstract class MainDispatcher {
    public abstract MainDispatcher getActualDispatcher();
}

package com.cymelia.mobileprint;

/**
 * Four no-argument hooks; the interface fixes no order among them.
 */
public interface LifecycleCallback {
    void cre();

    void des();

    void pau();

    void res();
}

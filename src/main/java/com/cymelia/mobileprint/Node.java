package com.cymelia.mobileprint;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface Node {
    void link(Node other);
}

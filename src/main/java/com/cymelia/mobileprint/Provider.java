package com.cymelia.mobileprint;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface Provider {
    ProviderResult get();
}

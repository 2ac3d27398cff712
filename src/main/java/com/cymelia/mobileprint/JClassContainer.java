package com.cymelia.mobileprint;

/**
 * Something backed by a Java class.
 */
public interface JClassContainer {
    Class<?> getJClass();
}

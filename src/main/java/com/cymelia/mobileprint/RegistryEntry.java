package com.cymelia.mobileprint;

/**
 * An entry of ObjectRegistry; EMPTY stands for a key with no entry.
 */
public final class RegistryEntry {
   public static final RegistryEntry EMPTY = new RegistryEntry();
}

package com.cymelia.mobileprint;

/**
 * An interface for combining two strings.
 */
public interface StringCombiner {
    /**
     * Combines two strings.
     *
     * @param first The first string.
     * @param second The second string.
     *
     * @return The combined string.
     */
    String join(String first, String second);
}

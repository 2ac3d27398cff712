package com.cymelia.mobileprint;

/**
 * Marks a dispatcher that can run blocks after a delay.
 */
public interface SendTarget {
}

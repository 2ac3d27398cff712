package com.cymelia.mobileprint;

/**
 * Paging progress for a list; the notes on each value give its meaning.
 */
public enum LoadState {
    UNKNOWN,       // we don't know, likely uninitialized
    NONE,          // there are no more to load
    READY,         // there are more to load
    FIRED          // we just did load
}

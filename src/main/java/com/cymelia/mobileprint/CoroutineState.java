package com.cymelia.mobileprint;

/**
 * Three-state enum whose values are also wrapped in an entries list.
 */
public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntriesList ENTRIES = new EnumEntriesList(values());
}

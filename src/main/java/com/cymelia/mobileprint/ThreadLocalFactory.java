package com.cymelia.mobileprint;

/**
 * Static factory that returns a new, empty ThreadLocal on every call.
 */
public abstract class ThreadLocalFactory {

    public static final ThreadLocal newThreadLocal(NamedMarker name) {
        return new ThreadLocal();
    }
}

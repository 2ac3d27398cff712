/*
 * Abstract base class with no state or methods, only an empty public constructor.
 */
package com.cymelia.mobileprint;

public abstract class EventBase2 {
    public EventBase2() {

    }
}

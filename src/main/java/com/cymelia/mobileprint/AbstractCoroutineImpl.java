package com.cymelia.mobileprint;

public abstract class AbstractCoroutineImpl extends CoroutineBase implements SendTarget {

    /** The marker argument is unused; it only selects this constructor. */
    public AbstractCoroutineImpl(ConstructorMarker marker) {
        this();
    }

    /**
     * Private, so subclasses must go through the marker constructor.
     */
    private AbstractCoroutineImpl() {
    }
}

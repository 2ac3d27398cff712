package com.cymelia.mobileprint;

/**
 * A value that starts out complete or not; finish sets the final value and completes it.
 */
public class BaseEvent {
    private Object value;
    private boolean isComplete;

    protected BaseEvent(Object value, boolean isComplete) {
        this.value = value;
        this.isComplete = isComplete;
    }

    protected void finish(Object value) {
        this.value = value;
        this.isComplete = true;
    }
}

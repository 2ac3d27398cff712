package com.cymelia.mobileprint;

/**
 * A camera layer; StateListener is told of its State.
 */
public abstract class Layer {

    /** The state a layer is in. */
    public enum State {
    }
}

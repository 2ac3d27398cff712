package com.cymelia.mobileprint;

/**
 * A surface handed out for output; it reports events to its owner.
 */
interface SurfaceOutputHandle {

    /**
     * An event on a surface output: its code and the output it concerns.
     */
    abstract class Event {
        public abstract int getEventCode();

        public abstract SurfaceOutputHandle getSurfaceOutput();
    }
}

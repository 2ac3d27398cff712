/*
 * Gives every caller one shared Recorder, the main-thread dispatcher.
 */
package com.cymelia.mobileprint;

public abstract class Recorders {
    public static final Recorder DEFAULT = new Recorder();
}

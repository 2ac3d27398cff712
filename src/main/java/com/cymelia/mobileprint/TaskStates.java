/*
 * Holds two named marker constants created once; only the closed-empty marker is exposed, through
 * getClosedEmpty.
 */
package com.cymelia.mobileprint;

public abstract class TaskStates {
    private static final NamedMarker removedTask = new NamedMarker("REMOVED_TASK");
    private static final NamedMarker closedEmpty = new NamedMarker("CLOSED_EMPTY");

    public static final NamedMarker getClosedEmpty() {
        return closedEmpty;
    }
}

/*
 * Holds four session booleans. Every constructor starts with dirty false, and the no-argument
 * constructor also starts active. The DeviceEvent constructor derives the flags from the event's
 * state.
 */
package com.cymelia.mobileprint;

public class SessionFlags {
    
    private boolean active;
    private boolean paused;
    private boolean locked;
    private boolean dirty;
    public SessionFlags() {
        active = true;
        paused = false;
        locked = false;
        dirty = false;
    }

    public boolean isActive() {return active;}
    public boolean isPaused() {return paused;}
    public boolean isLocked() {return locked;}
    public void setActive(boolean value) {active = value;}
    public void setPaused(boolean value) {paused = value;}
    public void setDirty(boolean value) {dirty = value;}
    public void setLocked(boolean value) {locked = value;}
    
    /**
     * Create an instance with the provided values, updating dirty flag to false by default
     */
    public SessionFlags(boolean _active, boolean _paused, boolean _locked) {
        active = _active;
        paused = _paused;
        locked = _locked;
        dirty = false;
    }

    public SessionFlags(DeviceEvent event) {
        // paused comes from a count: a paused count of 2 gives true, and 0 gives false.
        this(event.isActive(), event.getPausedCount() > 0, event.isLocked());
    }
}

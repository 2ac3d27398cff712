package com.cymelia.mobileprint;

/**
 * StateListener whose methods all do nothing, for use where a listener is required but state
 * changes can be ignored.
 */
public class NoOpListener implements StateListener {
    @Override
    public void setState(Layer.State state) {
        // do nothing
    }

    @Override
    public void setEnabled(boolean enabled) {
        // do nothing
    }

    @Override
    public void setBusy(boolean busy) {
        // do nothing
    }
}

/*
 * Receives a Layer.State, an enabled flag and a busy flag.
 */
package com.cymelia.mobileprint;

interface StateListener {
    void setState(Layer.State state);

    void setEnabled(boolean enabled);

    void setBusy(boolean busy);
}

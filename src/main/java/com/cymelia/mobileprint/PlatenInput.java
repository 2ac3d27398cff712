/*
 * Serializable wrapper around one PlatenCapabilities. getPlatenInput and getInputCaps both return
 * the same stored object, which is null until setPlatenCapabilities is called.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * eSCL platen capabilities.
 */
public class PlatenInput implements Serializable {
    private PlatenCapabilities platenCapabilities;

    public PlatenCapabilities getPlatenInput() {
        return platenCapabilities;
    }

    public PlatenCapabilities getInputCaps() {
        return platenCapabilities;
    }

    public void setPlatenCapabilities(PlatenCapabilities platenCapabilities) {
        this.platenCapabilities = platenCapabilities;
    }
}

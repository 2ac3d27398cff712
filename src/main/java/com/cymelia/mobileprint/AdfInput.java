/*
 * Holds a document feeder's capabilities, with simplex and duplex as separate PlatenCapabilities.
 * Each field stays null until its setter runs.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * eSCL feeder capabilities: simplex, duplex and the feeder's justification.
 */
public class AdfInput implements Serializable {
    private PlatenCapabilities simplexCapabilities;
    private PlatenCapabilities duplexCapabilities;
    private JustificationCapabilities justification;

    public PlatenCapabilities getSimplexInput() {
        return simplexCapabilities;
    }

    // The feeder's input capabilities are its simplex ones.
    public PlatenCapabilities getInputCaps() {
        // Returns the same object as getSimplexInput, so the result is null when only duplex
        // capabilities were set.
        return simplexCapabilities;
    }

    public PlatenCapabilities getDuplexInput() {
        return duplexCapabilities;
    }

    public void setSimplexCapabilities(PlatenCapabilities simplexCapabilities) {
        this.simplexCapabilities = simplexCapabilities;
    }

    public void setDuplexCapabilities(PlatenCapabilities duplexCapabilities) {
        this.duplexCapabilities = duplexCapabilities;
    }

    public void setJustification(JustificationCapabilities justification) {
        this.justification = justification;
    }
}

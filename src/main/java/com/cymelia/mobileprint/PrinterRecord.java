/*
 * A plain mutable holder for a printer's name, location and capabilities list, with no validation
 * in any setter.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class PrinterRecord {
    private String name;
    private String location;
    private List capabilities;

    public String getName() {
        return name;
    }
    public String getLocation() {
        return location;
    }
    /**
     * Returns the stored list itself, not a copy, so callers share it and their changes show up in
     * this record.
     */
    public List<AuthParameter> getCapabilities() {
        return capabilities;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setCapabilities(List capabilities) {
        this.capabilities = capabilities;
    }
}

package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * One capability of a public print site: its price, its name and its display name.
 */
public class SiteCapability implements Serializable {
    private final double price;
    private final String name;
    private final String displayName;

    public SiteCapability(double price, String name, String displayName) {
        this.price = price;
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }
}

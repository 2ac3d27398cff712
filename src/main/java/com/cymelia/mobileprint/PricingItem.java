package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * One price of a public print site: the price, the item's name and its display name.
 */
public class PricingItem implements Serializable {
    private final double price;
    private final String name;
    private final String displayName;

    public PricingItem(double price, String name, String displayName) {
        this.price = price;
        this.name = name;
        this.displayName = displayName;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}

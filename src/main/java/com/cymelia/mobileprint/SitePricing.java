package com.cymelia.mobileprint;

/**
 * A pricing entry as the site details parser makes it; shown as a PricingItem.
 */
public class SitePricing extends PricingItem {
    public SitePricing(double price, String name, String displayName) {
        super(price, name, displayName);
    }
}

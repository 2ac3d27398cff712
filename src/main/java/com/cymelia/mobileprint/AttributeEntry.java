package com.cymelia.mobileprint;

/**
 * One print-ticket setting: its kind and its value as text.
 */
public class AttributeEntry {
    public AttributeCategory category;
    public String value;
}

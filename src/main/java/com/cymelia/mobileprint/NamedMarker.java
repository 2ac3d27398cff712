package com.cymelia.mobileprint;

/**
 * A unique marker object; toString gives its name.
 */
public final class NamedMarker {
    private final String name;

    public NamedMarker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + this.name + '>';
    }
}

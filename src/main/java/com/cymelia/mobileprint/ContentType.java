/*
 * Content categories whose toString returns a fixed label, e.g. PHOTO_AND_TEXT prints
 * PhotoAndText.
 */
package com.cymelia.mobileprint;

public enum ContentType {
    PHOTO("Photo"),
    TEXT("Text"),
    PHOTO_AND_TEXT("PhotoAndText"),
    MAP("Map"),
    NEWSPAPER_OR_MAGAZINE("NewspaperOrMagazine");

    private String label;

    private ContentType(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}

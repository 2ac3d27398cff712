package com.cymelia.mobileprint;

/**
 * A log label for a sign-in library tag; the tag itself is the label.
 */
public class AdalPiiLabel implements LabelProvider {
    private final String tag;

    public AdalPiiLabel(String tag) {
        this.tag = tag;
    }

    @Override
    public String getLabel() {
        return this.tag;
    }
}

package com.cymelia.mobileprint;

/**
 * Told when the title of the section it shows changes.
 */
public interface ItemMenuListener {
    void onSectionTitleChanged(String title);
}

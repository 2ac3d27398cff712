package com.cymelia.mobileprint;

import java.util.List;

/**
 * A titled group of items in a sectioned list.
 */
public interface SectionItem {
    String getTitle();

    List getItems();

    int getCount();
}

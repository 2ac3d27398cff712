package com.cymelia.mobileprint;

import java.util.List;

/**
 * A list of strings whose elements may also be held in raw form (see getRaw).
 */
public interface StringList extends List {

    void add(ItemSpec item);

    List toList();

    StringList readOnlyView();

    Object getRaw(int index);
}

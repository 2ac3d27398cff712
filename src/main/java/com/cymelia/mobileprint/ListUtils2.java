/*
 * Wraps a single object in a list by passing a one-element array to ArrayListUtil.toList.
 */
package com.cymelia.mobileprint;

import java.util.List;

public abstract class ListUtils2 {
    public static List singletonList(Object obj) {
        return ArrayListUtil.toList(new Object[]{obj});
    }
}

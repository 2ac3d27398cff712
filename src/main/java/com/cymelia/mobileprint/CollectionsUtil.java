/*
 * Wraps one object in a single-element array and turns it into a List through ArrayListUtil.
 */
package com.cymelia.mobileprint;

import java.util.List;

public abstract class CollectionsUtil {
    public static List singletonList(Object obj) {
        return ArrayListUtil.toList(new Object[]{obj});
    }
}

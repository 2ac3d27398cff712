package com.cymelia.mobileprint;

import java.util.List;
import kotlin.collections.ArraysKt;

public abstract class ObjectListUtils {

    /** Wraps the object in a one-element array and builds a list from it. */
    public static List asList(Object a) {
        // The array always holds exactly one element, including a null argument.
        return ArraysKt.asList(new Object[]{a});
    }
}
